// Stand-in for Minecraft's AdvancementProgress, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> criteria;
    private final Set<String> completed = new LinkedHashSet<>();

    public AdvancementProgress(Set<String> criteria) {
        this.criteria = Set.copyOf(criteria);
    }

    public boolean grantProgress(String criterion) {
        return criteria.contains(criterion) && completed.add(criterion);
    }

    public boolean isDone() {
        // Needs all criteria; Minecraft meets a requirement group through any one.
        return !criteria.isEmpty() && completed.containsAll(criteria);
    }
}
