package com.caldario.crycraft.client;

import com.caldario.crycraft.item.ThunderBlood;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Draws the player model a second time with a drifting energy-swirl
 * texture while Thunder Blood is up.
 */
public final class ThunderBloodLayer {

    private ThunderBloodLayer() {
    }

    private static final ResourceLocation SWIRL = ResourceLocation.fromNamespaceAndPath(
            "crycraft", "textures/entity/crystal_projection_swirl.png");
    /** The swirl's drift rate per tick. */
    private static final float OFFSET_SPEED = 0.02F;
    /** Offset units passed with each glow cast, scrolling the {@link #SWIRL} spiral. */
    private static final float OFFSET_REACH = 3.0F;

    // Opaque mid-grey tint.
    private static final int TINT = 0xFF80_8080;

    public static void draw(AbstractClientPlayer player, PlayerRenderer renderer,
                            float partialTick, PoseStack pose, MultiBufferSource buffers,
                            int packedLight) {
        if (!ThunderBlood.isUp(player)) return;
        PlayerModel<AbstractClientPlayer> model = renderer.getModel();
        // The texture offset oscillates over time.
        float t = player.tickCount + partialTick;
        // The cosine keeps the drift within ±3. Its period is 2π / 0.02, about 314 ticks.
        float drift = Mth.cos(t * OFFSET_SPEED) * OFFSET_REACH;
        // The same value scrolls both U and V, so the swirl moves diagonally.
        VertexConsumer swirl = buffers.getBuffer(RenderType.energySwirl(SWIRL, drift, drift));
        // rotLerp interpolates through the short way around ±180°.
        float yaw = Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot);
        // Push and pop leave the caller's pose stack as it was.
        pose.pushPose();
        // The body's heading, then the model's flipped orientation and lift.
        pose.mulPose(com.mojang.math.Axis.YP.rotationDegrees(180.0F - yaw));
        // The player renderer's model scale.
        pose.scale(0.9375F, 0.9375F, 0.9375F);
        // These steps mirror the flip and lift the living-entity renderer applies before drawing
        // the model, so the overlay lines up with it.
        pose.scale(-1.0F, -1.0F, 1.0F);
        pose.translate(0.0D, -1.501D, 0.0D);
        model.renderToBuffer(pose, swirl, packedLight, OverlayTexture.NO_OVERLAY, TINT);
        pose.popPose();
    }
}
