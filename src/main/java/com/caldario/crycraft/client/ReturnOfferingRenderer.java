package com.caldario.crycraft.client;

import com.caldario.crycraft.block.ReturnCeremony;
import com.caldario.crycraft.block.SummoningBeaconBlockEntity;
import com.caldario.crycraft.item.TrialKind;
import com.caldario.crycraft.item.Trials;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the returning trial's item over the summoning beacon while the return is running: it rests
 * at the beacon's slot, then rises, spins and fades according to {@code ReturnCeremony}.
 * <p>
 * The timing lives in {@code ReturnCeremony}; this class only turns it into render space
 * ({@link #height}, {@link #alpha}, {@link #spin}).
 */
public final class ReturnOfferingRenderer {

    /** Scale of the rendered item. */
    private static final float SCALE = 0.6F;
    /** Degrees per tick of the slow resting turn. */
    private static final float SPIN_PER_TICK = 4.5F;
    /**
     * Block-local height of the item's centre while it rests at the beacon's slot; the lift and
     * bob are added on top of it.
     */
    private static final double SLOT_HEIGHT = 1.0D;
    /** Full-bright packed light so the offering is legible at every hour. */
    private static final int FULL_LIGHT = 0x00F000F0;

    private ReturnOfferingRenderer() {
    }

    /**
     * The centre height: the beacon's own slot for the first ticks of the return, then rising with
     * the ceremony's lift fraction plus a slight bob.
     */
    public static double height(SummoningBeaconBlockEntity beacon, float partialTick) {
        int elapsed = beacon.getReturnElapsed();
        // Through tick 48 the item stays still at the slot, with no lift and no bob.
        if (elapsed <= ReturnCeremony.LIFT_AFTER) {
            return SLOT_HEIGHT;
        }
        // The ceremony's lift fraction is scaled to 1.5 blocks, so a fraction of 0.5 puts the item
        // 0.75 blocks above the slot.
        double lifted = 1.5D * ReturnCeremony.liftFraction(elapsed);
        // A slow bob so the item reads as suspended rather than propped.
        double bob = Math.sin((elapsed + partialTick) * 0.08D) * 0.04D;
        return SLOT_HEIGHT + lifted + bob;
    }

    /** The ceremony's offering opacity with a faint flicker. Zero means don't bother. */
    public static float alpha(SummoningBeaconBlockEntity beacon, float partialTick) {
        int elapsed = beacon.getReturnElapsed();
        // Before the return has counted a tick there is nothing to show.
        if (elapsed <= 0) {
            return 0.0F;
        }
        float base = ReturnCeremony.offeringAlpha(elapsed);
        // A faint flicker so the item never reads as a flat sprite.
        float flicker = 1.0F - 0.12F * Mth.sin((elapsed + partialTick) * 0.9F);
        // The flicker factor swings between 0.88 and 1.12, so the product can pass 1. For example,
        // 0.95 × 1.12 = 1.064 is clamped to 1.
        return Mth.clamp(base * flicker, 0.0F, 1.0F);
    }

    /**
     * 4.5 degrees per tick is one full turn every 80 ticks. Adding partialTick keeps the turn
     * smooth between ticks.
     */
    public static float spin(SummoningBeaconBlockEntity beacon, float partialTick) {
        return (beacon.getReturnElapsed() + partialTick) * SPIN_PER_TICK;
    }

    public static void render(SummoningBeaconBlockEntity beacon, float partialTick, PoseStack pose, MultiBufferSource buffers) {
        TrialKind trial = beacon.getReturnTrial();
        if (trial == null || !beacon.isReturnRunning()) {
            return;
        }
        float alpha = alpha(beacon, partialTick);
        // At about 1% opacity or less (roughly 3 of 255) the item is skipped rather than drawn.
        if (alpha <= 0.01F) {
            return;
        }
        ItemStack shown = new ItemStack(Trials.trialItem(trial));
        // A trial whose item yields an empty stack draws nothing.
        if (shown.isEmpty()) {
            return;
        }

        ItemRenderer items = Minecraft.getInstance().getItemRenderer();
        BakedModel model = items.getModel(shown, beacon.getLevel(), null, 0);

        // Order matters: move to the block centre at the current height, turn about the vertical
        // axis, scale, then shift the model's unit cube so its centre sits on that pivot. Without
        // the last shift it would spin about a corner.
        pose.pushPose();
        pose.translate(0.5D, height(beacon, partialTick), 0.5D);
        pose.mulPose(Axis.YP.rotationDegrees(spin(beacon, partialTick)));
        pose.scale(SCALE, SCALE, SCALE);
        pose.translate(-0.5D, -0.5D, -0.5D);

        // A new wrapper is made per frame so the alpha always matches this frame's fade.
        FadedBufferSource faded = new FadedBufferSource(buffers, alpha);
        for (net.minecraft.client.renderer.RenderType type : model.getRenderTypes(shown, false)) {
            items.renderModelLists(model, shown, FULL_LIGHT, OverlayTexture.NO_OVERLAY, pose, faded.getBuffer(type));
        }
        // Must pair with the pushPose above, or later renders inherit this transform.
        pose.popPose();
    }

    // ===================== the fade ==========================================

    /** A {@link MultiBufferSource} that replaces every vertex colour's alpha with a fixed value. */
    private static final class FadedBufferSource implements MultiBufferSource {
        private final MultiBufferSource inner;
        private final int alpha;
        private final Map<net.minecraft.client.renderer.RenderType, VertexConsumer> wrapped = new HashMap<>();

        private FadedBufferSource(MultiBufferSource inner, float fraction) {
            this.inner = inner;
            // The opacity fraction becomes a 0–255 channel value, e.g. 0.5 gives 128.
            this.alpha = Math.round(Mth.clamp(fraction, 0.0F, 1.0F) * 255.0F);
        }

        @Override
        public VertexConsumer getBuffer(net.minecraft.client.renderer.RenderType type) {
            // One wrapper per render type, so repeated requests for the same type reuse it.
            return wrapped.computeIfAbsent(type, t -> new FadedVertexConsumer(inner.getBuffer(t), alpha));
        }
    }

    /** Rewrites only the alpha of each vertex's colour; everything else passes through untouched. */
    private static final class FadedVertexConsumer implements VertexConsumer {
        private final VertexConsumer inner;
        private final int alpha;

        private FadedVertexConsumer(VertexConsumer inner, int alpha) {
            this.inner = inner;
            this.alpha = alpha;
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            inner.addVertex(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int incomingAlpha) {
            // The incoming alpha is discarded, not multiplied. Every vertex gets the same fixed
            // alpha, while red, green and blue pass through.
            inner.setColor(r, g, b, alpha);
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            inner.setUv(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            inner.setUv1(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            inner.setUv2(u, v);
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            inner.setNormal(x, y, z);
            return this;
        }
    }
}
