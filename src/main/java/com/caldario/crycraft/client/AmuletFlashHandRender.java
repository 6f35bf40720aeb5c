package com.caldario.crycraft.client;

import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;

/**
 * While the amulet flash is active, replaces the first-person main-hand render with the Ancient
 * Cross Amulet held in the main arm, following the vanilla swing and equip motion.
 */
@EventBusSubscriber(modid = "crycraft", value = Dist.CLIENT)
public final class AmuletFlashHandRender {
    private AmuletFlashHandRender() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Counts the flash down once per client tick, so its length is in ticks and does not
        // depend on frame rate.
        AmuletFlash.tick();
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        // Only the main hand is replaced; the off hand keeps its normal render.
        if (!AmuletFlash.isActive() || event.getHand() != InteractionHand.MAIN_HAND) return;
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;

        boolean right = player.getMainArm() == HumanoidArm.RIGHT;
        ItemDisplayContext ctx = right ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                : ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        // The sign mirrors the x offset, the yaw and the roll for a left-handed main arm.
        float s = right ? 1.0F : -1.0F;

        // Cancelling drops the vanilla main-hand item, so only the amulet is drawn.
        event.setCanceled(true);
        event.getPoseStack().pushPose();

        // Anchor on the hand slot. equipProgress * -0.6 is the equip/unequip drop, so the prop
        // moves away with an unequip instead of hanging in front of an empty hand.
        event.getPoseStack().translate(s * 0.56F, -0.52F + event.getEquipProgress() * -0.6F, -0.72F);

        // Follow the swing motion: a yaw sweep, roll and pitch driven by the swing progress.
        float swing = event.getSwingProgress();
        // Both curves are 0 at swing 0 and 1 and reach 1 mid-swing. xRot peaks late (swing about
        // 0.71), yRot early (swing 0.25).
        float xRot = Mth.sin(swing * swing * (float) Math.PI);
        float yRot = Mth.sin(Mth.sqrt(swing) * (float) Math.PI);
        event.getPoseStack().mulPose(Axis.YP.rotationDegrees(s * (45.0F + xRot * -20.0F)));
        event.getPoseStack().mulPose(Axis.ZP.rotationDegrees(s * yRot * -20.0F));
        event.getPoseStack().mulPose(Axis.XP.rotationDegrees(yRot * -80.0F));
        // Cancel the baseline yaw applied above.
        event.getPoseStack().mulPose(Axis.YP.rotationDegrees(s * -45.0F));

        // !right selects left-handed rendering. The seed (player id plus context ordinal) keeps
        // the model's variation fixed per player and hand.
        Minecraft.getInstance().getItemRenderer().renderStatic(player, AmuletFlash.amulet(), ctx, !right,
                event.getPoseStack(), event.getMultiBufferSource(), player.level(),
                event.getPackedLight(), OverlayTexture.NO_OVERLAY, player.getId() + ctx.ordinal());
        // Matches pushPose above. A return between the two would leave the pose stack unbalanced
        // for later rendering.
        event.getPoseStack().popPose();
    }
}
