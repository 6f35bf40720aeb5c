/*
 * Enum of the nine trials, each with a key string, a family key and a target count. item looks up
 * the tool through Trials, treasure builds a new reward stack from the mod's registered items, and
 * ofFamily maps a family key back to its constant.
 */
package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** 试炼种类：每种对应一件试炼用具、一个家族键与目标值，以及完成后给予的宝物。 */
public enum TrialKind {
    PEARL("shattered_neon_pearl", "pearl", 50),
    RUBY("withered_poppy", "ruby", 50),
    GOLD("tarnished_crown", "gold", 50),
    SILVER("rotten_oak_shield", "silver", 50),
    WIND("broken_wind_feather", "wind", 100),
    PRISM("cracked_iron_spearhead", "prism", 5),
    EMBER("cold_soul_flame", "ember", 50),
    VOID("irregular_shulker_heart", "void", 10),
    ONYX("limping_oil_gloss_vine", "onyx", 1);

    private final String key;
    private final String family;
    private final int target;

    TrialKind(String key, String family, int target) {
        this.key = key;
        this.family = family;
        this.target = target;
    }

    /** 家族键。 */
    public String family() { return family; }

    public String key() {
        return key;
    }

    public int target() {
        return target;
    }

    /** 该试炼的用具。 */
    public Item item() {
        return Trials.trialItem(this);
    }

    /** 完成试炼后给予的宝物。 */
    public ItemStack treasure() {
        // Each of the nine constants has a branch, so the EMPTY fallback is reached only by a
        // constant added without one; every call returns a new stack.
        if (this == WIND) return new ItemStack(CryCraftMod.TYPHOON.get());
        if (this == RUBY) return new ItemStack(CryCraftMod.BLOOD_CLAW.get());
        if (this == GOLD) return new ItemStack(CryCraftMod.LIGHT_BOW.get());
        if (this == EMBER) return new ItemStack(CryCraftMod.TRUE_FLAME.get());
        if (this == SILVER) return new ItemStack(CryCraftMod.FROSTBITE.get());
        if (this == PRISM) return new ItemStack(CryCraftMod.PLASMA_BALL.get());
        if (this == PEARL) return new ItemStack(CryCraftMod.FORGIVENESS.get());
        if (this == VOID) return new ItemStack(CryCraftMod.EXOTIC_REFRACTION.get());
        if (this == ONYX) return new ItemStack(CryCraftMod.WARDEN_CALL.get());
        return ItemStack.EMPTY;
    }

    /** 按家族键查找试炼种类；找不到返回 null。 */
    public static TrialKind ofFamily(String family) {
        // Scans in declaration order. The family keys are all distinct, so at most one can match,
        // and a null or unknown key returns null.
        for (TrialKind kind : values()) {
            if (kind.family.equals(family)) {
                return kind;
            }
        }
        return null;
    }
}
