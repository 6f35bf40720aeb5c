package com.caldario.crycraft.client;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

/**
 * Client hook that draws the Thunder Blood overlay, see {@link ThunderBloodLayer}.
 */
@EventBusSubscriber(modid = "crycraft", value = Dist.CLIENT)
public final class ThunderBloodClientEvents {

    private ThunderBloodClientEvents() {
    }

    /**
     * After the player has been rendered, draws the overlay on top of the model.
     */
    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Post event) {
        // Post fires after the model is drawn, so the overlay lands on top. Entities that are not
        // client players are skipped.
        if (!(event.getEntity() instanceof AbstractClientPlayer player)) return;
        PlayerRenderer renderer = event.getRenderer();
        ThunderBloodLayer.draw(player, renderer, event.getPartialTick(),
                event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight());
    }
}
