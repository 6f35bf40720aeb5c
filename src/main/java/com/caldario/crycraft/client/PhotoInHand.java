/*
 * Replaces first-person hand rendering whenever either hand holds a non-blank photo sheet, and
 * hides both hands while CameraLens reports aiming. The event fires separately for each hand, so
 * both events are cancelled but the drawing happens in only one of them.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.item.PhotoItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderHandEvent;

/**
 * 照片纸的第一人称手持渲染: 任一手持有非空白照片时取消原生手部渲染,
 * 改由 PhotoItemRenderer 画双臂与照片。取景时两手都不画。
 */
@EventBusSubscriber(modid = "crycraft", value = Dist.CLIENT)
public final class PhotoInHand {
    private PhotoInHand() {}

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // With no local player yet, there is nothing to replace.
        if (player == null) return;
        if (CameraLens.isAiming()) { // 取景时不画手
            event.setCanceled(true);
            return;
        }
        ItemStack main = player.getMainHandItem();
        ItemStack off = player.getOffhandItem();
        boolean mainPhoto = PhotoItem.isSheet(main) && !PhotoItem.isBlank(main);
        boolean offPhoto = PhotoItem.isSheet(off) && !PhotoItem.isBlank(off);
        if (!mainPhoto && !offPhoto) return;

        event.setCanceled(true);
        boolean mainHand = event.getHand() == InteractionHand.MAIN_HAND;
        // 只在持照片的那只手(主手优先)的事件里画一次
        boolean draw = mainHand ? mainPhoto : !mainPhoto;
        if (!draw) return;
        ItemStack photo = mainPhoto ? main : off;
        PhotoItemRenderer.renderInHand(event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight(),
                player, photo,
                event.getInterpolatedPitch(), event.getSwingProgress(), event.getEquipProgress());
    }
}
