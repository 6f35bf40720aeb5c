/*
 * Draws the spinning two-colour coil on a lightning attractor, fading it in while a strike is
 * possible and out when not. render gets a per-position alpha from fadeStateFor, which steps it
 * toward 1 or 0 on each call based on canStrike. Drawing is skipped near zero; otherwise the pose
 * is rotated about the block's vertical centre line and both models are drawn translucently with
 * that alpha. A position with no render call for a whole ten-tick window loses its fade state.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.block.LightningAttractorBlock;
import com.caldario.crycraft.block.LightningAttractorBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class CoilRenderer implements BlockEntityRenderer<LightningAttractorBlockEntity> {

    /**
     * At 1.5 degrees per tick a full turn takes 240 ticks.
     */
    private static final float DEGREES_PER_TICK = 1.5f;
    /**
     * Alpha change per render call, not per tick: a full fade takes 17 calls (16 × 0.06 = 0.96,
     * the 17th reaches 1), so its speed follows the frame rate.
     */
    private static final float FADE_STEP = 0.06f;
    private static final int CHECK_INTERVAL = 10;

    private static final ResourceLocation COIL_TEXTURE_RED =
            ResourceLocation.fromNamespaceAndPath("crycraft",
                    "textures/block/lightning_attractor_coil_red.png");
    private static final ResourceLocation COIL_TEXTURE_BLUE =
            ResourceLocation.fromNamespaceAndPath("crycraft",
                    "textures/block/lightning_attractor_coil_blue.png");

    /**
     * Built once for the class; their 0 to 1 UVs show each whole texture file through the render
     * type chosen in draw.
     */
    private static final BakedModel COIL_RED = CoilGeometry.redModel();
    private static final BakedModel COIL_BLUE = CoilGeometry.blueModel();

    private final ModelBlockRenderer modelRenderer;

    private static final class FadeState {
        private float alpha;
        private boolean ready;
    }

    private final Map<BlockPos, FadeState> fadeStates = new HashMap<>();
    private final Set<BlockPos> seenThisWindow = new HashSet<>();
    /**
     * Long.MIN_VALUE means no window has started yet, so the first window prunes nothing.
     */
    private long currentWindow = Long.MIN_VALUE;

    public CoilRenderer(BlockEntityRendererProvider.Context context) {
        this.modelRenderer = context.getBlockRenderDispatcher().getModelRenderer();
    }

    @Override
    public void render(LightningAttractorBlockEntity be, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource,
                       int packedLight, int packedOverlay) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;

        FadeState state = fadeStateFor(be, level.getGameTime());

        if (state.alpha <= 0.01f) return;

        // Computed in double and reduced mod 360 so large game times still give a precise angle;
        // partialTick smooths motion between ticks.
        float degrees = (float) (((level.getGameTime() + (double) partialTick) * DEGREES_PER_TICK) % 360.0);

        poseStack.pushPose();
        // Shift to the block centre, spin about Y, then shift back, so the coil turns in place
        // around x 0.5, z 0.5.
        poseStack.translate(0.5, 0.0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(degrees));
        poseStack.translate(-0.5, 0.0, -0.5);

        draw(bufferSource, poseStack, COIL_RED, COIL_TEXTURE_RED, packedLight, packedOverlay, state.alpha);
        draw(bufferSource, poseStack, COIL_BLUE, COIL_TEXTURE_BLUE, packedLight, packedOverlay, state.alpha);

        poseStack.popPose();
    }

    private void draw(MultiBufferSource bufferSource, PoseStack poseStack,
                      BakedModel model, ResourceLocation texture,
                      int packedLight, int packedOverlay, float alpha) {
        // A translucent entity render type per texture binds that texture directly, which lets the
        // models' 0 to 1 UVs cover it.
        RenderType renderType = RenderType.entityTranslucent(texture);
        VertexConsumer consumer = new AlphaVertexConsumer(
                bufferSource.getBuffer(renderType), alpha);

        // Air's state only fills the block-state argument; the coil models' getQuads ignores it.
        // Colour multipliers of 1 leave vertex colours unchanged.
        modelRenderer.renderModel(poseStack.last(), consumer, Blocks.AIR.defaultBlockState(),
                model, 1f, 1f, 1f, packedLight, packedOverlay);
    }

    private FadeState fadeStateFor(LightningAttractorBlockEntity be, long gameTime) {
        BlockPos pos = be.getBlockPos();
        FadeState state = fadeStates.computeIfAbsent(pos, p -> new FadeState());

        // Once per window, forget attractors that were not rendered during the previous one.
        long window = gameTime / CHECK_INTERVAL;
        if (window != currentWindow) {
            if (currentWindow != Long.MIN_VALUE) {
                // Drops every position not rendered in the window just ended; such a coil starts
                // again from alpha 0 if it shows up later.
                fadeStates.keySet().retainAll(seenThisWindow);
            }
            seenThisWindow.clear();
            currentWindow = window;
        }
        seenThisWindow.add(pos);

        state.ready = canStrike(be);
        float target = state.ready ? 1f : 0f;
        // Moves alpha by at most FADE_STEP toward the target and never past it.
        if (state.alpha < target) {
            state.alpha = Math.min(target, state.alpha + FADE_STEP);
        } else if (state.alpha > target) {
            state.alpha = Math.max(target, state.alpha - FADE_STEP);
        }
        return state;
    }

    private static boolean canStrike(LightningAttractorBlockEntity be) {
        Level level = be.getLevel();
        if (level == null) return false;
        BlockPos pos = be.getBlockPos();
        // The coil shows only if the block is still an attractor and its strike chance is above
        // zero.
        if (!LightningAttractorBlock.isAttractor(level.getBlockState(pos))) return false;
        return LightningAttractorBlockEntity.strikeChance(level, pos) > 0f;
    }
}
