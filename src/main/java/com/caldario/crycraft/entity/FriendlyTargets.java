/*
 * Classifies an entity as on an owner's side with a chain of checks that returns at the first
 * match: the owner itself, any player, armor stands, crystal projections, tamed animals and any
 * ownable entity with a recorded owner; null and everything else are not.
 */
package com.caldario.crycraft.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;

/** Decides which entities count as being on the owner's side. */
public final class FriendlyTargets {

    private FriendlyTargets() {}

    /** Return true if {@code candidate} counts as being on {@code owner}'s side. */
    public static boolean isOwnSide(Entity owner, Entity candidate) {
        if (candidate == null) return false;
        if (candidate == owner) return true;
        if (candidate instanceof Player) return true;
        if (candidate instanceof ArmorStand) return true;
        if (candidate instanceof CrystalProjectionEntity) return true;
        
        if (candidate instanceof TamableAnimal tame && tame.isTame()) return true;
        // Any recorded owner counts, not only the given owner.
        if (candidate instanceof OwnableEntity ownable && ownable.getOwnerUUID() != null) return true;
        
        return false;
    }

    public static boolean isOwnSide(Entity owner, LivingEntity candidate) {
        // The cast picks the Entity overload, so this doesn't call itself.
        return isOwnSide(owner, (Entity) candidate);
    }
}
