package com.caldario.crycraft.client;

import com.caldario.crycraft.item.CameraItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The camera's viewfinder state on the client: the local player is looking through the lens while
 * they hold use on a {@link CameraItem} in first person.
 */
@OnlyIn(Dist.CLIENT)
public final class CameraLens {
    private CameraLens() {
    }

    /**
     * {@code true} while the local player is using a camera and sees through their own eyes. In
     * third person the camera is only raised, not looked through, so this stays false there.
     */
    public static boolean isAiming() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        return player != null
                && mc.options.getCameraType().isFirstPerson()
                && player.isUsingItem()
                && player.getUseItem().getItem() instanceof CameraItem;
    }
}
