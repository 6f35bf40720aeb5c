// Stand-in for NeoForge's RenderLivingEvent, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Fired around drawing a living entity. */
public abstract class RenderLivingEvent<T extends LivingEntity, M extends EntityModel<T>> extends Event {
    private final T entity;

    protected RenderLivingEvent(T entity) {
        this.entity = entity;
    }

    public T getEntity() {
        return entity;
    }

    /** Before the entity is drawn; cancelling skips it. */
    public static class Pre<T extends LivingEntity, M extends EntityModel<T>> extends RenderLivingEvent<T, M>
            implements ICancellableEvent {
        public Pre(T entity) {
            super(entity);
        }
    }
}
