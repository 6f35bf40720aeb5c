// Stand-in for NeoForge's LivingDamageEvent, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

/** Fired around the moment damage is applied to a living entity. */
public abstract class LivingDamageEvent extends Event {
    private final LivingEntity entity;
    private final DamageContainer container;

    protected LivingDamageEvent(LivingEntity entity, DamageContainer container) {
        this.entity = entity;
        this.container = container;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public DamageContainer getContainer() {
        return container;
    }

    public DamageSource getSource() {
        return container.getSource();
    }

    /** Before the damage is subtracted from health; the container's new damage is what will be dealt. */
    public static class Pre extends LivingDamageEvent {
        public Pre(LivingEntity entity, DamageContainer container) {
            super(entity, container);
        }
    }
}
