package com.caldario.crycraft.enchantment;

/**
 * Crystal Carving tuning: per-level stage thresholds and the powder dropped
 * per level (see {@link #POWDER_PER_LEVEL}).
 */
public final class CrystalCarvingEnchantment {
    // One row of stage thresholds per level: I, II, and III and above.
    private static final float[][] THRESHOLDS = {
        { 0.15f,  4.15f, 34.15f,  84.15f }, // level I
        { 0.20f,  5.20f, 40.20f,  90.20f }, // level II
        { 0.30f,  6.30f, 46.30f,  96.30f }, // level III and above
    };

    /** Powder added per enchantment level. */
    public static final int POWDER_PER_LEVEL = 2;

    /**
     * The stage thresholds for a level, or {@code null} below level I. Levels
     * above III use the level III row.
     */
    public static float[] thresholdsFor(int level) {
        // Callers must check for null before they index the result.
        if (level < 1) return null;
        // Levels are clamped to the table. Level 1 uses row 0, and level 5 gives min(5, 3) - 1 =
        // 2, the level III row.
        return THRESHOLDS[Math.min(level, THRESHOLDS.length) - 1];
    }
}
