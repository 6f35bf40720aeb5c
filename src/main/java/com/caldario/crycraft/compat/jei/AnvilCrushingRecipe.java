package com.caldario.crycraft.compat.jei;

import net.minecraft.world.item.ItemStack;

/**
 * One anvil-crushing recipe: an input crystal and the powder stack it is crushed into.
 */
public record AnvilCrushingRecipe(ItemStack input, ItemStack output) {

    /**
     * Both stacks are stored exactly as passed, with no checks on count or emptiness.
     */
    public static AnvilCrushingRecipe of(ItemStack input, ItemStack output) {
        return new AnvilCrushingRecipe(input, output);
    }
}
