package com.caldario.crycraft.enchantment;

/** Ruri's Hands tuning: a base chance and a per-level increase. */
public final class RuriHandsEnchantment {
    public static final float BASE_CHANCE = 1.0f;
    public static final float CHANCE_PER_LEVEL = 0.5f;

    /** Chance by level: 0 below level I, levels above III count as III. */
    public static float chanceAt(int level) {
        if (level < 1) return 0f;
        return BASE_CHANCE + CHANCE_PER_LEVEL * (Math.min(level, 3) - 1);
    }
}
