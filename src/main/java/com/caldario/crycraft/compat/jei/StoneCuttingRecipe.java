package com.caldario.crycraft.compat.jei;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * One stone-cutting recipe.
 * <ul>
 *   <li><b>Blade</b> -- shown as the catalyst.</li>
 *   <li><b>Stones</b> -- the inputs that can be cut.</li>
 *   <li><b>Grade slots</b> -- one output list per grade.</li>
 *   <li><b>Slag</b> -- the extra output shown after the grade slots.</li>
 *   <li><b>Weights</b> -- one per grade slot, in tenths of a percent.</li>
 * </ul>
 */
public record StoneCuttingRecipe(
        ItemStack blade,
        List<ItemStack> stones,
        List<List<ItemStack>> gradeSlots,
        ItemStack slag,
        int[] weights) {}
