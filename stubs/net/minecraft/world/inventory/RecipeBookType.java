// Stand-in for Minecraft's RecipeBookType, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.inventory;

public enum RecipeBookType {
    FURNACE
}
