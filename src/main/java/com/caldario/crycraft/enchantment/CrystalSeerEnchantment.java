package com.caldario.crycraft.enchantment;

/** Crystal Seer tuning: the reveal radius granted per level. */
public final class CrystalSeerEnchantment {
    /**
     * The radius grows by this much with each level, for example 48 at level III.
     */
    public static final int RADIUS_PER_LEVEL = 16;
}
