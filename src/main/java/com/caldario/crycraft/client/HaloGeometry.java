package com.caldario.crycraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Shared halo geometry: the drift, breath and fade-in curves, and the drawing of a ring with its
 * bloom.
 */
final class HaloGeometry {

    private HaloGeometry() {
    }

    /** The two halo textures, an outer and an inner ring. */
    static final ResourceLocation OUTER_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("crycraft", "textures/entity/halo_outer.png");
    static final ResourceLocation INNER_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("crycraft", "textures/entity/halo_inner.png");

    /** The width of the ring quad, in blocks, from edge to edge. */
    static final float DIAMETER = 1.15F;

    /**
     * Half the diameter: 0.575 blocks.
     */
    private static final float RADIUS = DIAMETER / 2F;

    /** Ticks for one full drift of the outer ring. */
    private static final float OUTER_FLOAT_PERIOD = 64F;

    /** Ticks for one full drift of the inner ring. */
    private static final float INNER_FLOAT_PERIOD = 112F;

    /** The amplitude of the outer ring's drift, in blocks. */
    private static final float OUTER_RISE = 0.04F;

    /** The amplitude of the inner ring's drift, in blocks. */
    private static final float INNER_RISE = 0.018F;

    /** How far the inner ring's rest height sits below the outer's, in blocks. */
    private static final float INNER_DROP = 0.11F;

    // The brightness breathes through a smoothstep-eased sine rather than a plain sine.
    /** Ticks for one full breath. */
    private static final float BREATH_PERIOD = 80F;

    /**
     * Ticks after which the drifts and the breath all repeat, the least common multiple of their
     * periods. Game time is taken modulo this before the partial tick is added, so a float keeps
     * the partial tick however old the world is.
     */
    static final long CYCLE_TICKS = 2240L;

    /** The lowest brightness of the breath — so it never goes dark. */
    private static final float BREATH_LOW = 0.80F;

    /** The highest brightness of the breath. */
    private static final float BREATH_HIGH = 1.00F;

    /** The radius multiplier the halo appears at when it starts to fade in. */
    private static final float FADE_IN_SCALE = 0.92F;

    static final double BACK_OFFSET = 0.31;

    static final double DROP_OFFSET = 0.08;

    static final float TILT_DEGREES = 45F;

    // The bloom: three bands, each wider and fainter than the last, drawn as square planes like
    // the ring itself.
    /** Each band's size as a multiple of the ring's radius. */
    private static final float[] BLOOM_SCALES = {1.030F, 1.060F, 1.130F};
    /** Each band's brightness as a fraction of the ring's own. */
    private static final float[] BLOOM_ALPHAS = {0.230F, 0.120F, 0.030F};

    /** Position in the given period as an angle in radians. */
    private static float phase(float ticks, float period) {
        // Taking the remainder first keeps the sine argument small for large tick counts. For
        // example, 96 ticks with a period of 64 gives π.
        return ticks % period / period * Mth.TWO_PI;
    }

    /** The outer ring's height offset at the given tick. */
    static float outerRise(float ticks) {
        return OUTER_RISE * Mth.sin(phase(ticks, OUTER_FLOAT_PERIOD));
    }

    /** The inner ring's height offset at the given tick, below the outer ring's rest height. */
    static float innerRise(float ticks) {
        // The inner ring swings between -0.128 and -0.092 relative to the outer ring's rest
        // height.
        return -INNER_DROP + INNER_RISE * Mth.sin(phase(ticks, INNER_FLOAT_PERIOD));
    }

    /** Brightness at the given tick: a sine mapped through a smoothstep. */
    static float breath(float ticks) {
        // The sine is mapped to 0..1 and then eased, so the brightness lingers near 0.80 and 1.00.
        // A sine of 0 gives 0.5, which gives 0.90.
        return BREATH_LOW
                + (BREATH_HIGH - BREATH_LOW) * smoothstep(0.5F * (Mth.sin(ticks % BREATH_PERIOD
                        / BREATH_PERIOD * Mth.TWO_PI) + 1F));
    }

    /** The hermite smoothstep — eases in and out with zero velocity at both ends. */
    private static float smoothstep(float t) {
        // Only meaningful for t in 0..1. breath always passes a value in that range.
        return t * t * (3F - 2F * t);
    }

    /** The radius multiplier at the given fade value (0..1), growing linearly to the full ring. */
    static float radiusScale(float fade) {
        // A fade of 0 gives 0.92 and 1 gives 1.0. Values outside 0..1 are not clamped.
        return FADE_IN_SCALE + (1F - FADE_IN_SCALE) * fade;
    }

    /** Draws one ring plus its bloom, visible through blocks. */
    static void drawRing(MultiBufferSource buffers, PoseStack pose, ResourceLocation texture, float rise, float alpha, float scale, float upSign) {
        drawRings(buffers.getBuffer(RenderType.textSeeThrough(texture)), pose, rise, alpha, scale, upSign);
    }

    /** Same geometry, drawn with the halo render type. */
    static void drawRingDepthOnly(MultiBufferSource buffers, PoseStack pose, ResourceLocation texture, float rise, float alpha, float scale, float upSign) {
        drawRings(buffers.getBuffer(HaloRenderTypes.halo(texture)), pose, rise, alpha, scale, upSign);
    }

    /** Same geometry, hidden behind blocks. */
    static void drawRingOccluded(MultiBufferSource buffers, PoseStack pose, ResourceLocation texture, float rise, float alpha, float scale, float upSign) {
        drawRings(buffers.getBuffer(RenderType.text(texture)), pose, rise, alpha, scale, upSign);
    }

    private static void drawRings(VertexConsumer buffer, PoseStack pose, float rise, float alpha, float scale, float upSign) {
        float radius = RADIUS * scale;
        // upSign of -1 mirrors the rise to the other side of the plane.
        float y = rise * upSign;
        // Both windings are emitted so the ring shows from above and below whatever the culling.
        quad(pose, buffer, radius, y, alpha, false);
        quad(pose, buffer, radius, y, alpha, true);
        for (int i = 0;
                 i < BLOOM_SCALES.length;
                 i++) {
            // With scale 1 the widest band has a radius of 0.575 × 1.13 ≈ 0.65 and 3% of the
            // ring's alpha.
            float bloomRadius = radius * BLOOM_SCALES[i];
            float bloomAlpha = alpha * BLOOM_ALPHAS[i];
            quad(pose, buffer, bloomRadius, y, bloomAlpha, false);
            quad(pose, buffer, bloomRadius, y, bloomAlpha, true);
        }
    }

    /** One face of a ring; flipped reverses the winding so the quad shows from the other side. */
    private static void quad(PoseStack pose, VertexConsumer buffer, float radius, float y, float alpha, boolean flipped) {
        if (flipped) {
            // Each corner keeps the same UV in both windings, so the texture is not mirrored
            // between faces.
            vertex(pose, buffer, -radius, y, -radius, 0F, 0F, alpha);
            vertex(pose, buffer, radius, y, -radius, 1F, 0F, alpha);
            vertex(pose, buffer, radius, y, radius, 1F, 1F, alpha);
            vertex(pose, buffer, -radius, y, radius, 0F, 1F, alpha);
        } else {
            vertex(pose, buffer, -radius, y, -radius, 0F, 0F, alpha);
            vertex(pose, buffer, -radius, y, radius, 0F, 1F, alpha);
            vertex(pose, buffer, radius, y, radius, 1F, 1F, alpha);
            vertex(pose, buffer, radius, y, -radius, 1F, 0F, alpha);
        }
    }

    private static void vertex(PoseStack pose, VertexConsumer buffer, float x, float y, float z, float u, float v, float alpha) {
        // A white tint at full brightness leaves the texture's colours as they are; only the alpha
        // varies.
        buffer.addVertex(pose.last(), x, y, z).setColor(1F, 1F, 1F, alpha).setUv(u, v).setLight(LightTexture.FULL_BRIGHT);
    }
}
