// Stand-in for Minecraft's RecipeHolder, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {
}
