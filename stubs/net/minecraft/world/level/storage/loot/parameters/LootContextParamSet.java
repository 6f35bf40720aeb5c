// Stand-in for Minecraft's LootContextParamSet, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

/** Which parameters a kind of loot context needs and which it may have. */
public class LootContextParamSet {
    private final Set<LootContextParam<?>> required;
    private final Set<LootContextParam<?>> allowed;

    public LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> optional) {
        this.required = Set.copyOf(required);
        java.util.Set<LootContextParam<?>> all = new java.util.HashSet<>(required);
        all.addAll(optional);
        this.allowed = Set.copyOf(all);
    }

    public Set<LootContextParam<?>> getRequired() {
        return required;
    }

    public Set<LootContextParam<?>> getAllowed() {
        return allowed;
    }
}
