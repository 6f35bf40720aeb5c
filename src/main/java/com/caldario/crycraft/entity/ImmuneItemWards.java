/*
 * Makes ImmuneItemEntity instances ignore damage sources that PaintingWards.isWardedOff rejects,
 * by listening for the invulnerability check on the NeoForge event bus. It only ever switches
 * invulnerability on.
 */
package com.caldario.crycraft.entity;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityInvulnerabilityCheckEvent;

/**
 * Makes an {@link ImmuneItemEntity} invulnerable to any damage source that
 * {@link PaintingWards#isWardedOff} turns away.
 */
@EventBusSubscriber(modid = "crycraft")
public final class ImmuneItemWards {

    private ImmuneItemWards() {
    }

    @SubscribeEvent
    public static void onInvulnerabilityCheck(EntityInvulnerabilityCheckEvent event) {
        // An entity that an earlier check already made invulnerable stays so, and the ward test is
        // skipped for it.
        if (event.isInvulnerable()) {
            return;
        }
        if (event.getEntity() instanceof ImmuneItemEntity && PaintingWards.isWardedOff(event.getSource())) {
            event.setInvulnerable(true);
        }
    }
}
