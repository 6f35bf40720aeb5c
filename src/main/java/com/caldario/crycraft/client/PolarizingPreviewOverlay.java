/*
 * Client-only listener that runs after any screen has rendered. When that screen is a
 * `PolarizingTableScreen`, it draws the screen's hover preview overlay above everything the screen
 * drew.
 */
package com.caldario.crycraft.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

@EventBusSubscriber(modid = "crycraft", value = Dist.CLIENT)
public final class PolarizingPreviewOverlay {
    private PolarizingPreviewOverlay() {
    }

    @SubscribeEvent
    public static void onScreenRender(final ScreenEvent.Render.Post event) {
        if (event.getScreen() instanceof PolarizingTableScreen screen)
            screen.renderPreviewOverlay(event.getGuiGraphics(), event.getMouseX(), event.getMouseY());
    }
}
