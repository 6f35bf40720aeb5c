package com.caldario.crycraft.entity;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Damage dealt by something the player conjured (a projection, a thrown core) but booked to the
 * player: the conjured entity is the direct source and the player the causing one, so kills and
 * hurt-by-player credit go to the player.
 */
public final class CreditedDamage {

    private CreditedDamage() {
    }

    /**
     * A damage source of {@code damageType} whose direct entity is {@code direct} and whose
     * causing entity is {@code credited}. A crystal projection given as the credited entity
     * passes the credit on to the player who projected it. A null credited entity leaves the
     * source without a cause.
     */
    public static DamageSource source(Level level, ResourceKey<DamageType> damageType,
                                      Entity direct, @Nullable Entity credited) {
        Entity cause = credited;
        if (credited instanceof CrystalProjectionEntity projection && projection.owner() != null) {
            cause = projection.owner();
        }
        return level.damageSources().source(damageType, direct, cause);
    }
}
