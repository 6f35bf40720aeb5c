// Stand-in for NeoForge's EntityTeleportEvent, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Fired before an entity teleports; cancelling keeps it where it is. */
public abstract class EntityTeleportEvent extends Event implements ICancellableEvent {
    /** An enderman, shulker or similar teleporting on its own. */
    public static class EnderEntity extends EntityTeleportEvent {
        private final LivingEntity entityLiving;

        public EnderEntity(LivingEntity entity) {
            this.entityLiving = entity;
        }

        public LivingEntity getEntityLiving() {
            return entityLiving;
        }
    }
}
