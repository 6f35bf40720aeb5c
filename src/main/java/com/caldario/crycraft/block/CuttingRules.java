/*
 * Picks the outcome of cutting a stone with a blade. Each table holds five per-1000 weights; the
 * first four line up with GRADES and the rest of the 1000 becomes slag. roll draws a number in
 * 0..999 and walks the cumulative weights until the draw falls below the running sum.
 */
package com.caldario.crycraft.block;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.item.CrystalFamilies;
import com.caldario.crycraft.item.CrystalGrade;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class CuttingRules {
    public static final int SLAG_MAX = 3;
    public static final int TOTAL = 1000;
    /**
     * The fifth value is never read by roll; slag is whatever the first four leave, e.g.
     * 2+40+160+190 = 392 leaves 608 here.
     */
    private static final int[] RUBY_KNIFE = {2, 40, 160, 190, 608};
    private static final int[] ENERGY_BLADE = {8, 200, 300, 242, 250};
    private static final int[] AMETHYST_KNIFE = {1, 30, 120, 149, 700};
    /**
     * All 1000 on the first grade, so a prismatic cut always yields TREASURE whatever the blade.
     */
    private static final int[] PRISMATIC = {1000, 0, 0, 0, 0};
    private static final CrystalGrade[] GRADES = {
            CrystalGrade.TREASURE, CrystalGrade.PRISTINE, CrystalGrade.FINE, CrystalGrade.COMMON};

    private CuttingRules() {
    }

    public static boolean isValidStone(ItemStack stack) {
        return stack.is(CryCraftMod.WONDER_STONE.get())
                || stack.is(CryCraftMod.STRANGE_STONE.get())
                || stack.is(CryCraftMod.EXOTIC_STONE.get())
                || isPrismatic(stack);
    }

    public static boolean isPrismatic(ItemStack stack) {
        return stack.is(CryCraftMod.PRISMATIC_WONDER_STONE.get())
                || stack.is(CryCraftMod.PRISMATIC_STRANGE_STONE.get())
                || stack.is(CryCraftMod.PRISMATIC_EXOTIC_STONE.get());
    }

    public static boolean isValidBlade(ItemStack stack) {
        return stack.is(CryCraftMod.RUBY_KNIFE.get())
                || stack.is(CryCraftMod.AMETHYST_KNIFE.get())
                || stack.is(CryCraftMod.ENERGY_BLADE.get());
    }

    public static ItemStack roll(boolean prismatic, ItemStack blade, RandomSource random) {
        int[] table = tableFor(prismatic, blade);
        // Example with the ruby table: a draw of 150 passes running sums 2 and 42 and stops at
        // 202, giving FINE; a draw of 500 passes all four sums up to 392 and yields slag.
        int pick = random.nextInt(TOTAL);
        int running = 0;
        for (int i = 0; i < GRADES.length; i++) {
            running += table[i];
            if (pick < running) {
                return CrystalFamilies.randomGraded(random, GRADES[i]);
            }
        }
        // Slag comes in stacks of 1 to SLAG_MAX.
        return new ItemStack(CryCraftMod.STONE_SLAG.get(), 1 + random.nextInt(SLAG_MAX));
    }

    private static int[] tableFor(boolean prismatic, ItemStack blade) {
        if (prismatic) {
            return PRISMATIC;
        }
        if (blade.is(CryCraftMod.AMETHYST_KNIFE.get())) {
            return AMETHYST_KNIFE;
        }
        // Any blade that is neither an amethyst knife nor an energy blade uses the ruby knife
        // table.
        return blade.is(CryCraftMod.ENERGY_BLADE.get()) ? ENERGY_BLADE : RUBY_KNIFE;
    }

    /** Copy of the per-1000 weights {@link #roll} uses for a non-prismatic cut; the last value is the slag share. */
    public static int[] weightsFor(ItemStack blade) {
        return tableFor(false, blade).clone();
    }

    public static int[] prismaticWeights() {
        return PRISMATIC.clone();
    }

    /** Grades a table rolls, in table order; the slag remainder is everything not listed. */
    public static CrystalGrade[] grades() {
        return GRADES.clone();
    }
}
