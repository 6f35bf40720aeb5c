// Stand-in for Minecraft's ServerAdvancementManager, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.server;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

/** The loaded advancements by id (the launcher or a test adds them; no data pack is read). */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    /** Stand-in helper: loads one advancement. */
    public void add(AdvancementHolder holder) {
        advancements.put(holder.id(), holder);
    }

    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return Collections.unmodifiableCollection(advancements.values());
    }
}
