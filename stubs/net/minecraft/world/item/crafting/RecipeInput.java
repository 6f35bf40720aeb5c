// Stand-in for Minecraft's RecipeInput, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public interface RecipeInput {
    ItemStack getItem(int index);

    int size();
}
