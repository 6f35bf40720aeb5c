package com.caldario.crycraft.compat.jei;

import com.caldario.crycraft.item.CrystalEmpowerment;

import net.minecraft.world.item.ItemStack;

/**
 * One ruby-empowerment recipe: an input stack and the stack that
 * {@link CrystalEmpowerment#empower} produces from it.
 */
public record RubyEmpowermentRecipe(ItemStack input, ItemStack output) {

    /** Builds the recipe with the output empower() produces for this input. */
    public static RubyEmpowermentRecipe of(ItemStack input) {
        // The output is computed once, when the recipe is built, not each time it is drawn.
        return new RubyEmpowermentRecipe(input, CrystalEmpowerment.empower(input));
    }
}
