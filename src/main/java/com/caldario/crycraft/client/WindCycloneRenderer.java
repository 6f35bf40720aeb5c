package com.caldario.crycraft.client;

import com.caldario.crycraft.entity.WindCycloneEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

/**
 * The wind cyclone: a wide funnel spiral and a narrower eye spiral of small stretched
 * blocks, drawn additively in a tight core pass and a wider, dimmer halo pass. Everything
 * is animated off {@link #seconds}: the spirals turn, a wave climbs the column and sways
 * the blocks in and out, and the colours drift along the height.
 */
@OnlyIn(Dist.CLIENT)
public class WindCycloneRenderer extends EntityRenderer<WindCycloneEntity> {

    // The funnel. One spiral of planks rising about a wavy centre.
    private static final int BLOCKS = 560;
    private static final double CLOUD_TURNS = 14.0;
    private static final double TURN_SCALE = 0.225;

    private static final double CLOUD_HEIGHT = 3.0;
    // Radius the funnel reaches at its top.
    private static final double PULL_RADIUS = 16.0;
    private static final double RADIUS_JITTER = 0.49;
    // The eye: a second, narrower column nested inside the outer one.
    private static final boolean EYE_ON = true;
    private static final int EYE_BLOCKS = 400;         // planks along the eye
    private static final double EYE_TURNS = 34.0;
    private static final double EYE_TURN_SCALE = 0.36;
    private static final double EYE_HEIGHT = 4.6;
    private static final double EYE_RADIUS = 3.2;
    /**
     * The eye starts 0.9 up and reaches 0.9 + 4.6 = 5.5, above the funnel's top at 3.0.
     */
    private static final double EYE_RISE = 0.9;
    private static final double EYE_ALPHA_SCALE = 1.15;

    private static final double EYE_BLOCK_SCALE = 0.6;
    /** Base size of every block before the stretches below. */
    private static final double BLOCK_SIZE = 0.38;
    /** Along the strand (tangent). */
    private static final double BLOCK_STRETCH = 3.3;
    /** Across it (radial). */
    private static final double BLOCK_FLAT = 1.35;
    /** Turns of twist along the length of the column. */
    private static final double BLOCK_TWIST = 1.72;
    /** Per-particle size spread: dust of assorted sizes, not a uniform curtain. */
    private static final double SIZE_JITTER = 0.33;
    /** Alpha factor at the base; the mass thins toward the top. */
    private static final float RIM_FADE_INSIDE = 0.95F;
    /** ... and almost nothing is left at the very top. */
    private static final float RIM_FADE_OUTSIDE = 0.10F;
    // Outer: a tight dense core plus a wide softer halo, additive.
    private static final double[] GLOW_SIZE = {1.0, 1.9};      // core, halo
    private static final double[] GLOW_ALPHA = {1.0, 0.32};
    /** How dark the plank edges are, 0 = black, 1 = the colour itself. */
    private static final float EDGE_SHARE = 0.22f;
    /** Brightness breath: base alpha plus a slow swing. */
    private static final float ALPHA_BASE = 0.72f;
    /**
     * Alpha breathes ±0.31 around ALPHA_BASE with a period of 2π / 1.5 ≈ 4.2 s.
     */
    private static final float SWIRL_SPEED = 1.5f;
    private static final float SWIRL_SWING = 0.31f;
    // Vertical shading: the base reads dark, the top bright.
    private static final float BRIGHT_BOTTOM = 0.55f;
    private static final float BRIGHT_TOP = 1.0f;
    /** Hue drift speed along the funnel, in gradient laps per second. */
    private static final float COLOUR_SPEED = 0.015f;
    // Hues run along the height (one lap per funnel).
    private static final int[] FUNNEL_COLOURS = {0x535C65, 0x3B745A, 0x505C62};
    private static final int[] EYE_COLOURS = {0xA5AEB3, 0x7EB4A5, 0x4AA178, 0x9BA7AD};
    // The surge wave: a sine along the height that slides up the column, moving each
    // plank radially and growing or shrinking it.
    private static final float WAVE_LENGTH = 5.0f;
    /**
     * The phase is t × 5 − seconds × 2.2. The column therefore shows 5 rad, less than one full
     * wave, and a crest climbs 0.44 column heights per second.
     */
    private static final float WAVE_SPEED = 2.2f;
    private static final float WAVE_SWIRL = 0.79f;
    /** How much the wave grows planks at its crests and shrinks them in its troughs. */
    private static final float WAVE_SIZE = 0.39f;

    private static final ResourceLocation BLOCK_TEXTURE = ResourceLocation.fromNamespaceAndPath("crycraft",
            "textures/entity/wind_block.png");

    private static final boolean PROBE_GREEN = false;
    private static final boolean PROBE_WHITE = false;
    private static final boolean PROBING = false;

    // Live per-frame state.
    private static int packedLight;
    private static int packedOverlay;

    public WindCycloneRenderer(final EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(final WindCycloneEntity livingEntity) {
        return BLOCK_TEXTURE;
    }

    @Override
    public boolean shouldRender(final WindCycloneEntity livingEntity, final Frustum frustum, final double camX, final double camY, final double camZ) {
        // Never frustum-culled. The funnel reaches about 16 blocks from the entity, well past its
        // box.
        return true;
    }

    @Override
    public void render(final WindCycloneEntity cyclone, final float yaw, final float partialTick,
                       final PoseStack stack, final MultiBufferSource buffers, final int light) {
        // Age in seconds, with the partial tick for smoothness.
        seconds = (cyclone.tickCount + partialTick) / 20.0f;
        final VertexConsumer vertices = buffers.getBuffer(AdditiveGlowRenderType.glow());
        final Matrix4f mat = stack.last().pose();
        packedLight = light;
        packedOverlay = OverlayTexture.NO_OVERLAY;
        // Brightness tops out at 0.55 before any other factor, and lifeFade ramps it in and out.
        life = 0.55f * lifeFade(cyclone.tickCount);
        // Halo first, then the core, each drawing the funnel and the eye.
        for (int tier = GLOW_SIZE.length - 1; tier >= 0; tier--) {
            final double size = GLOW_SIZE[tier];
            final double base = GLOW_ALPHA[tier];
            spiral(vertices, mat, BLOCKS, CLOUD_TURNS * TURN_SCALE, CLOUD_HEIGHT,
                    PULL_RADIUS, 0.0, base,
                    size, FUNNEL_COLOURS, 0);
            if (EYE_ON) {
                spiral(vertices, mat, EYE_BLOCKS, EYE_TURNS * EYE_TURN_SCALE, EYE_HEIGHT,
                        EYE_RADIUS, EYE_RISE,
                        base * EYE_ALPHA_SCALE, size*EYE_BLOCK_SCALE, EYE_COLOURS, 97);
            }
        }
    }

    // One spiral of planks rising from yOffset over height, widening to radius at the top.
    // Vertical shading runs the planks darker toward the ground.
    private static float life;
    /**
     * turns is a spin rate in turns per second (twist = seconds × turns × 2π). The shape itself
     * always wraps exactly one turn over its height. For the funnel that is 14 × 0.225 = 3.15
     * turns/s, and for the eye 34 × 0.36 = 12.24.
     */
    @SuppressWarnings("ConstantConditions")
	private static void spiral(final VertexConsumer vertices, final Matrix4f mat, final int blocks,
                               final double turns, final double height,
                               final double radius, final double yOffset,
                               final double alphaScale, final double sizeScale,
                               final int[] colours, final int salt) {
        final float twist = (float) (seconds * turns * Mth.TWO_PI);
        for (int i = 0; i < blocks; i++) {
            // t runs over [0, 1) and never reaches 1, so the top plank sits just below yOffset +
            // height.
            final float t = (float) i / blocks;
            // The column corkscrews one full turn over its height.
            final float angle = twist + t * Mth.TWO_PI;
            // The surge wave at this height, climbing the column over time.
            final float wave = Mth.sin(t * WAVE_LENGTH - seconds * WAVE_SPEED);
            // The column widens with height; the wave and a per-plank jitter move it in and out.
            final double r = radius * t
                    + wave * WAVE_SWIRL
                    + (hash(i * 3 + 1 + salt) - 0.5) * 2.0 * RADIUS_JITTER;
            final float px = Mth.cos(angle) * (float) r;
            final float py = (float) (yOffset + t * height);
            final float pz = Mth.sin(angle) * (float) r;
            // The wave grades the fill: brighter across a crest, dimmer in a trough.
            float alpha = ALPHA_BASE
                    + SWIRL_SWING * Mth.sin(seconds * SWIRL_SPEED)
                    + wave * 0.20f;
            alpha *= Mth.lerp(t, BRIGHT_BOTTOM, BRIGHT_TOP) * (float) alphaScale;
            alpha *= life;
            // The top fades out, the base does not.
            alpha *= Mth.lerp(t, RIM_FADE_INSIDE, RIM_FADE_OUTSIDE);
            // Grows with height, jittered per plank so each block has its own size.
            double plank = BLOCK_SIZE * (0.65 + 0.5 * t) * sizeScale;
            plank *= 1.0 + wave * WAVE_SIZE;       // crests thicken the planks
            plank *= 1.0 + (hash(i * 13 + 5 + salt) - 0.5) * 2.0 * SIZE_JITTER;
            // At 0.015 laps per second the colours take about 67 s to cycle once.
            final int colour = sample(colours, t + seconds * COLOUR_SPEED);
            block(vertices, mat, px, py, pz, angle, t, (float) plank, colour, Mth.clamp(alpha, 0.0f, 1.0f));
        }
    }

    // Three crossed quads around the plank's centre: long along the turn, flat across it,
    // and an upright axis that twists with height.
    @SuppressWarnings("SuspiciousNameCombination")
	private static void block(final VertexConsumer vertices, final Matrix4f mat,
                              final float px, final float py, final float pz,
                              final float angle, final float t, final float size, final int colour,
                              final float alpha) {
        // These are half-extents, since the quad spans centre ± a ± b. A plank is 2 × 3.3 × size
        // long and 2 × 1.35 × size across.
        final float along = size * (float) BLOCK_STRETCH;
        final float across = size * (float) BLOCK_FLAT;
        // The upright axis tilts through 1.72 full turns from base to top.
        final float twist = (float) (BLOCK_TWIST * t * Mth.TWO_PI);
        final float twistCos = Mth.cos(twist);
        final float twistSin = Mth.sin(twist);
        float ca = Mth.cos(angle);
        final float sa = Mth.sin(angle);
        // The upright axis, tilted outward by the twist.
        final float upX = twistSin * ca;
        final float upY = twistCos;
        final float upZ = twistSin * sa;
        // Three mutually crossed planes (tangent×up, radial×up, tangent×radial), so the plank
        // shows some area from any view.
        quad(vertices, mat, px, py, pz, -sa * along, 0, ca * along, upX * size, upY * size, upZ * size, colour, alpha);
        quad(vertices, mat, px, py, pz, ca * across, 0, sa * across, upX * size, upY * size, upZ * size, colour, alpha);
        quad(vertices, mat, px, py, pz, -sa * along, 0, ca * along, ca * across, 0, sa * across, colour, alpha);
    }

    // A quad whose corners darken to EDGE_SHARE of the colour, bright at the centre.
    private static void quad(final VertexConsumer vertices, final Matrix4f mat, final float cx, final float cy, final float cz, final float ax, final float ay, final float az, final float bx, final float by, final float bz, final int colour, final float alpha) {
        // Corners around the centre, fanned as two triangles sharing the centroid.
        final float ax1 = cx - ax - bx, ay1 = cy - ay - by, az1 = cz - az - bz;
        // Corners 1→2→3→4 wind around the centre, so (1,2,3) and (1,3,4) tile the quad without
        // overlap.
        final float ax2 = cx + ax - bx, ay2 = cy + ay - by, az2 = cz + az - bz;
        final float ax3 = cx + ax + bx, ay3 = cy + ay + by, az3 = cz + az + bz;
        final float ax4 = cx - ax + bx, ay4 = cy - ay + by, az4 = cz - az + bz;
        final int edge = dim(colour, EDGE_SHARE);
        // Algebraically this equals (cx, cy, cz).
        final float mx = (ax1 + ax2 + ax3 + ax4) * 0.25f;
        final float my = (ay1 + ay2 + ay3 + ay4) * 0.25f;
        final float mz = (az1 + az2 + az3 + az4) * 0.25f;
        cornerTri(vertices, mat, ax1, ay1, az1, ax2, ay2, az2, ax3, ay3, az3, mx, my, mz, edge, colour, alpha);
        cornerTri(vertices, mat, ax1, ay1, az1, ax3, ay3, az3, ax4, ay4, az4, mx, my, mz, edge, colour, alpha);
    }

    // Emits two quads' worth of vertices: the corner triangle, then the centroid with two corners.
    private static void cornerTri(final VertexConsumer vertices, final Matrix4f mat,
                                  final float ax1, final float ay1, final float az1,
                                  final float ax2, final float ay2, final float az2,
                                  final float ax3, final float ay3, final float az3,
                                  final float mx, final float my, final float mz,
                                  final int edge, final int colour, final float alpha) {
        // Six vertices per call and twelve per quad(). Changing the count shifts how every later
        // vertex groups into primitives.
        vertex(vertices, mat, ax1, ay1, az1, edge, alpha);
        vertex(vertices, mat, ax2, ay2, az2, edge, alpha);
        vertex(vertices, mat, ax3, ay3, az3, edge, alpha);
        vertex(vertices, mat, mx, my, mz, colour, alpha);
        vertex(vertices, mat, ax1, ay1, az1, edge, alpha);
        vertex(vertices, mat, ax3, ay3, az3, edge, alpha);
    }

    private static void vertex(final VertexConsumer vertices, final Matrix4f mat, final float x, final float y, final float z, final int colour, final float alpha) {
        // Additive: alpha is brightness contribution and colour is RGB (see AdditiveGlowRenderType).
        int a = Math.round(Mth.clamp(alpha, 0.0f, 1.0f) * 255.0f);
        a = Math.max(0, Math.min(255, a));
        vertices.addVertex(mat, x, y, z).setColor(red(colour), green(colour), blue(colour), a);
    }

    private static int sample(final int[] colours, final float progress) {
        // No colours gives white, and a single colour gives a constant hue.
        if (colours.length == 0) {
            return 0xFFFFFF;
        }
        if (colours.length == 1) {
            return colours[0];
        }
        // Wrap the drift, then interpolate around the loop so there is no seam.
        float t = progress - (float) Math.floor(progress);
        t *= colours.length;
        // The modulo guards against t rounding up to exactly colours.length.
        final int i = (int) Math.floor(t) % colours.length;
        final float f = t - (float) Math.floor(t);
        return lerpColour(colours[i], colours[(i + 1) % colours.length], f);
    }

    private static int lerpColour(final int a, final int b, final float f) {
        final int r = Math.round(Mth.lerp(f, red(a), red(b)));
        final int g = Math.round(Mth.lerp(f, green(a), green(b)));
        final int bl = Math.round(Mth.lerp(f, blue(a), blue(b)));
        return r << 16 | g << 8 | bl;
    }

    private static int dim(final int colour, final float factor) {
        // min(255) only matters for factors above 1. At EDGE_SHARE 0.22, a channel of 200 becomes
        // 44.
        return Math.min(255, Math.round(red(colour) * factor)) << 16
                | Math.min(255, Math.round(green(colour) * factor)) << 8
                | Math.min(255, Math.round(blue(colour) * factor));
    }

    /**
     * Set by render before any spiral call, like life. Being static, it holds whichever cyclone
     * rendered last, so the helpers are only valid inside a render call.
     */
    private static float seconds;

    private static int red(final int colour) {
        return colour >> 16 & 0xFF;
    }

    private static int green(final int colour) {
        return colour >> 8 & 0xFF;
    }

    private static int blue(final int colour) {
        return colour & 0xFF;
    }

    /**
     * Deterministic per-plank jitter in [0,1).
     */
    private static double hash(final int i) {
        // The same input always gives the same value, so jitter holds still across frames. Radius
        // and size use different inputs (i×3+1, i×13+5), so they vary independently.
        final double s = Math.sin(i * 127.1 + 311.7) * 43758.5453;
        return s - Math.floor(s);
    }

    private static final int LIFE_TICKS = 160;
    private static final int FADE_TICKS = 30;

    /**
     * Ramps 0 → 1 over the first 30 ticks, holds, then falls to 0 over the last 30 of 160. For
     * example, tick 145 leaves 15 ticks → 0.5. From tick 160 on it stays 0.
     */
    private static float lifeFade(final int tick) {
        if (tick < FADE_TICKS) return tick / (float) FADE_TICKS;
        final int left = LIFE_TICKS - tick;
        if (left < FADE_TICKS) return Math.max(0, left) / (float) FADE_TICKS;
        return 1.0f;
    }
}
