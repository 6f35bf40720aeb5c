package com.caldario.crycraft.compat.jei;

import com.caldario.crycraft.item.CrystalGrade;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * One Crystal Geode recipe for display: the geodes shown in the centre slot,
 * the blocks shown around them, the grade the geode rolls for, the interval
 * in ticks, and one output list per grade with the matching weights.
 */
public record CrystalGeodeRecipe(
        List<ItemStack> geodes,
        List<ItemStack> blocks,
        CrystalGrade grade,
        int intervalTicks,
        List<List<ItemStack>> outputs,
        float[] weights) {

    /** Whole seconds, for the interval caption. */
    public int seconds() {
        // Integer division at 20 ticks per second truncates: 30 ticks shows 1 second, and anything
        // under 20 ticks shows 0.
        return intervalTicks / 20;
    }
}
