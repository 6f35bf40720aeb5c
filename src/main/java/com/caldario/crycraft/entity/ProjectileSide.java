package com.caldario.crycraft.entity;

import net.minecraft.world.entity.Entity;

/**
 * Owner-side filter for projectiles: a projectile must not damage its own thrower's side.
 */
final class ProjectileSide {

    private ProjectileSide() {}

    /**
     * {@code true} when {@code entity} is the owner itself or, when the owner is a
     * crystal projection, that projection's owner.
     */
    static boolean isOwnSide(Entity owner, Entity entity) {
        // Null on either side gives false, so an ownerless projectile treats no one as its own
        // side.
        if (owner == null || entity == null) {
            return false;
        }
        // The owner is never a valid target for their own strike.
        if (entity == owner) {
            return true;
        }
        // A crystal projection's strikes spare the one who projected it.
        return owner instanceof CrystalProjectionEntity projection && projection.owner() == entity;
    }
}
