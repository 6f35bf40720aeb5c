// Stand-in for Minecraft's AdvancementHolder, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public record AdvancementHolder(ResourceLocation id, Advancement value) {
}
