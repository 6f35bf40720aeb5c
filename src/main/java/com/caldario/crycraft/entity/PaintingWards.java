package com.caldario.crycraft.entity;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;

/**
 * Ward rule for paintings: which damage sources can never harm them.
 */
public final class PaintingWards {

    private PaintingWards() {}

    /** Explosions, fire and lightning. */
    public static boolean isWardedOff(final DamageSource source) {
        // Any one match wards the painting. Lightning is matched by its exact damage type, not by
        // a tag.
        return source.is(DamageTypeTags.IS_EXPLOSION)
                || source.is(DamageTypeTags.IS_FIRE)
                || source.is(DamageTypes.LIGHTNING_BOLT);
    }
}
