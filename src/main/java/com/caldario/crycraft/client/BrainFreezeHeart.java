/*
 * Client event hook that switches the heart sprite type to frozen when the entity the heart event
 * fires for has the mod's brain freeze effect.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.client.gui.Gui;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerHeartTypeEvent;

/**
 * While the player has the brain freeze effect, the health bar shows frozen hearts.
 */
@EventBusSubscriber(modid = "crycraft", value = Dist.CLIENT)
public final class BrainFreezeHeart {
    private BrainFreezeHeart() {
    }

    @SubscribeEvent
    public static void onHeartType(PlayerHeartTypeEvent event) {
        if (event.getEntity().hasEffect(CryCraftMod.BRAIN_FREEZE_EFFECT)) {
            // The type is only set on a match. Otherwise the event's existing heart type is left
            // as it was.
            event.setType(Gui.HeartType.FROZEN);
        }
    }
}
