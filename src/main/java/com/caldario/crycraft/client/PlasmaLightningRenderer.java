/*
 * Draws a plasma ball entity as layered glow shells, turning filaments and an inner point web,
 * then draws jagged lightning bolts read from the ball's synced bolts tag. The render method keeps
 * per-ball slot state in a weak map keyed by the entity. A slot starts its clock the first time
 * its tag entry shows a positive length, and it keeps its last origin, heading and length. It is
 * drawn with a fade until its age reaches the entity's bolt lifetime. The static renderBall and
 * renderBolt work only from a pose stack, buffers and plain values, with renderBolt also taking a
 * BoltCarrier as its anchor, so neither touches this renderer's slot state.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.entity.BoltCarrier;
import com.caldario.crycraft.entity.PlasmaBallEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * One renderer instance serves every entity it draws, so each ball keeps its own set of the slot
 * arrays below. Each render call reads and updates its ball's set with that ball's tag and age.
 */
@OnlyIn(Dist.CLIENT)
public class PlasmaLightningRenderer extends EntityRenderer<PlasmaBallEntity> {

    // Up to five bolt slots from the ball's synced bolts tag are tracked here
    // and drawn as fading bolts.
    private static final int LAYERS = 8;
    /**
     * Model-space height of a bolt: quad puts layer i between y = i·16 and (i+1)·16, so eight
     * layers reach 128, and renderBolt scales by length / SPAN so that top lands at the requested
     * length.
     */
    private static final float SPAN = LAYERS * 16.0F;
    /**
     * Each ribbon replays the same jagged path with a wider half-width (0.1, 0.3, 0.5, 0.7),
     * stacking into a bright core with a softer edge.
     */
    private static final int RIBBONS = 4;

    /**
     * Per-ball bolt state, every array indexed by slot number; entries persist between frames so a
     * bolt can keep fading after its tag entry is gone.
     */
    private static final class Slots {
        private final boolean[] active = new boolean[LAYERS];
        /**
         * Entity age in ticks when the slot was last switched on; fade and expiry are measured
         * from it.
         */
        private final int[] startedAt = new int[LAYERS];
        /**
         * Last origin, heading and length read from the tag, kept so a slot whose entry has
         * vanished is still drawn with its final geometry.
         */
        private final Vec3[] origin = new Vec3[LAYERS];
        private final Vec3[] heading = new Vec3[LAYERS];
        private final float[] length = new float[LAYERS];
    }

    /**
     * Weak keys let a ball's entry be dropped once the entity is no longer strongly referenced
     * elsewhere, so despawned balls do not keep their slot arrays.
     */
    private final Map<PlasmaBallEntity, Slots> slotsByBall = new WeakHashMap<>();

    public PlasmaLightningRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(PlasmaBallEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        // The ball is drawn at the entity's own pose; bolts are later offset from it inside
        // renderBolt.
        renderBall(poseStack, buffer, entity.ageInTicks(), partialTick);

        CompoundTag slots = entity.bolts();
        Slots ball = slotsByBall.computeIfAbsent(entity, e -> new Slots());
        // Capped at LAYERS so a slot index never runs past the Slots arrays.
        int count = Math.min(LAYERS, PlasmaBallEntity.SLOTS);
        for (int s = 0; s < count; s++) {
            // Slot entries are keyed s0, s1, and so on in the tag.
            String key = "s" + s;
            if (slots.contains(key)) {
                CompoundTag bolt = slots.getCompound(key);
                double len = bolt.getDouble("len");
                // A present entry with zero or negative length is skipped for this frame without
                // touching the slot's state or aging it out.
                if (len <= 0) continue;
                // The start tick is set only on the off-to-on change, so an entry that stays in
                // the tag keeps its first start and still expires; after expiry, an entry still
                // present starts a fresh cycle on the next frame.
                if (!ball.active[s]) {
                    ball.active[s] = true;
                    ball.startedAt[s] = entity.ageInTicks();
                }
                // Geometry is refreshed from the tag on every frame the entry is present, so a
                // moving bolt follows the synced data.
                ball.origin[s] = new Vec3(bolt.getDouble("x"), bolt.getDouble("y"), bolt.getDouble("z"));
                ball.heading[s] = new Vec3(bolt.getDouble("dx"), bolt.getDouble("dy"), bolt.getDouble("dz"));
                ball.length[s] = (float) len;
            } else if (!ball.active[s]) {
                continue;
            }
            // A bolt stays drawn for seven ticks after it first appears,
            // fading out after its second tick.
            int age = entity.ageInTicks() - ball.startedAt[s];
            // A negative age, meaning the entity's tick count is below the stored start, or one at
            // or past BOLT_TICKS switches the slot off.
            if (age < 0 || age >= PlasmaBallEntity.BOLT_TICKS) {
                ball.active[s] = false;
                continue;
            }
            // Full strength through BOLT_HOLD_TICKS, then down 0.2 per tick: one tick past the
            // hold gives 0.8, three ticks past gives 0.4.
            float fade = age <= PlasmaBallEntity.BOLT_HOLD_TICKS ? 1.0F : 1.0F - (age - PlasmaBallEntity.BOLT_HOLD_TICKS) / 5.0F;
            if (ball.origin[s] != null && ball.heading[s] != null && ball.length[s] > 0) {
                // The seed entity id × 31 + slot gives each slot a fixed jag pattern from frame to
                // frame, e.g. id 10, slot 2 gives 312.
                renderBolt(poseStack, buffer, entity, ball.origin[s], ball.heading[s], ball.length[s], fade,
                        entity.getId() * 31 + s);
            }
        }
    }

    /**
     * Draws one bolt of the given length along {@code heading} from
     * {@code origin}, in a pose translated relative to {@code carrier}'s
     * position.
     */
    public static void renderBolt(PoseStack poseStack, MultiBufferSource buffer, BoltCarrier carrier,
                                  Vec3 origin, Vec3 heading, float length, float fade, long seed) {
        // Pushed so the translate, rotate and scale below are undone by the matching popPose at
        // the end.
        poseStack.pushPose();
        Vec3 anchor = carrier.position();
        // The pose arrives centred on the carrier, so offsetting by origin minus position places
        // the bolt's base at its world origin.
        poseStack.translate(origin.x - anchor.x, origin.y - anchor.y, origin.z - anchor.z);

        Vector3f dir = new Vector3f((float) heading.x, (float) heading.y, (float) heading.z).normalize();
        // Rotates model +Y, the axis the layers stack along, onto the heading direction.
        Quaternionf rotation = new Quaternionf().rotateTo(new Vector3f(0.0F, 1.0F, 0.0F), dir);
        poseStack.mulPose(rotation);

        // Scale so the model-space silhouette runs from the origin to the
        // requested length along local +Y.
        float scale = length / SPAN;
        // Uniform scale, so sideways jitter shrinks with the bolt: a length of 8 gives scale
        // 0.0625 and a ±5 step becomes ±0.3125.
        poseStack.scale(scale, scale, scale);

        Matrix4f matrix = poseStack.last().pose();
        VertexConsumer consumer = buffer.getBuffer(RenderType.lightning());

        // Random walk from the top layer down, one x and one z step in −5..5 per layer; offsetX[i]
        // and offsetZ[i] hold the walk before its step at layer i, and endX and endZ end up as its
        // total drift.
        RandomSource random = RandomSource.create(seed);
        float[] offsetX = new float[LAYERS];
        float[] offsetZ = new float[LAYERS];
        float x = 0.0F;
        float z = 0.0F;
        for (int i = LAYERS - 1; i >= 0; i--) {
            offsetX[i] = x;
            offsetZ[i] = z;
            x += random.nextInt(11) - 5;
            z += random.nextInt(11) - 5;
        }
        float endX = x;
        float endZ = z;

        for (int ribbon = 0; ribbon < RIBBONS; ribbon++) {
            float red = 0.45F;
            float green = 0.45F;
            float blue = 0.50F;

            // Branch 0 is the trunk; the other two branches fork off lower
            // layers and wander further.
            RandomSource branchRandom = RandomSource.create(seed);
            // Branch 1 spans layers 6 to 4 and branch 2 layers 5 to 3; each starts at
            // offsetX[from] − endX, the trunk's point at height (from + 1)·16, so it leaves the
            // trunk there.
            for (int branch = 0; branch < 3; branch++) {
                int from = LAYERS - 1;
                int to = 0;
                if (branch > 0) {
                    from = LAYERS - 1 - branch;
                    to = from - 2;
                }
                // With LAYERS at 8 the starts are 7, 6 and 5, so this stop only applies if LAYERS
                // drops below 3.
                if (from < 0) break;
                // Subtracting the total drift makes the trunk, after replaying all eight steps,
                // end at x = z = 0 on layer 0, so the bolt meets the translated origin at its base
                // and wanders toward the top.
                float x0 = offsetX[from] - endX;
                float z0 = offsetZ[from] - endZ;

                for (int i = from; i >= to; i--) {
                    float prevX = x0;
                    float prevZ = z0;

                    if (branch == 0) {
                        x0 += branchRandom.nextInt(11) - 5;
                        z0 += branchRandom.nextInt(11) - 5;
                    } else {
                        // Branches continue the same random stream after the trunk and jump up to
                        // ±15 per layer, three times the trunk's step.
                        x0 += branchRandom.nextInt(31) - 15;
                        z0 += branchRandom.nextInt(31) - 15;
                    }

                    // Trunk segments widen with height: ribbon 0 at layer 7 uses 0.1 × 1.7 = 0.17
                    // and 0.1 × 1.6 = 0.16, while branches keep a constant width.
                    float w1 = 0.1F + ribbon * 0.2F;
                    float w2 = w1;
                    if (branch == 0) {
                        w1 = w1 * (i * 0.1F + 1.0F);
                        w2 = w2 * ((i - 1.0F) * 0.1F + 1.0F);
                    }

                    // The four flag combinations put the corners on the four sides of the segment,
                    // drawing it as a four-sided tube; widths are multiplied by fade so a fading
                    // bolt thins to nothing.
                    quad(matrix, consumer, x0, z0, i, prevX, prevZ,
                            red, green, blue, fade * w1, fade * w2,
                            false, false, true, false);
                    quad(matrix, consumer, x0, z0, i, prevX, prevZ,
                            red, green, blue, fade * w1, fade * w2,
                            true, false, true, true);
                    quad(matrix, consumer, x0, z0, i, prevX, prevZ,
                            red, green, blue, fade * w1, fade * w2,
                            true, true, false, true);
                    quad(matrix, consumer, x0, z0, i, prevX, prevZ,
                            red, green, blue, fade * w1, fade * w2,
                            false, true, false, false);
                }
            }
        }

        poseStack.popPose();
    }

    /**
     * Renders the ball itself: a faint outer glow shell, the main shell, a set
     * of turning meridian filaments and a faster-turning inner web.
     */
    public static void renderBall(PoseStack poseStack, MultiBufferSource buffers, int ageInTicks, float partialTick) {
        // Adding partialTick lets the animation move smoothly between ticks.
        float age = ageInTicks + partialTick;
        // Two slow sine frequencies give the ball an irregular breathing and
        // flicker.
        float breath = 1.0F + 0.07F * (float) Math.sin(age * 0.028F);
        // Flicker stays within 0.68 to 1.32, since its two sine terms peak at 0.22 and 0.10.
        float flicker = 1.0F + 0.22F * (float) Math.sin(age * 0.10F) + 0.10F * (float) Math.sin(age * 0.23F);
        VertexConsumer glow = buffers.getBuffer(AdditiveGlowRenderType.glow());
        // Outer aura first: 0.7425 and 0.2356 equal BALL_RADIUS × BALL_GLOW_SCALE and BALL_ALPHA ×
        // BALL_GLOW_ALPHA, a larger, dimmer copy of the main shell drawn next.
        ballShell(poseStack, glow, 0.7425F * breath, 0.2356F * flicker);
        ballShell(poseStack, glow, BALL_RADIUS * breath, BALL_ALPHA * flicker);
        poseStack.pushPose();
        // At 0.012 turns per tick the filaments turn once about every 83 ticks; the push and pop
        // keep this rotation off the web.
        poseStack.mulPose(new Quaternionf().rotateY(age * BALL_TURN_PER_TICK * Mth.TWO_PI));
        VertexConsumer lines = buffers.getBuffer(AdditiveGlowRenderType.lines());
        ballFilaments(poseStack, lines, BALL_RADIUS * breath, age, flicker);
        poseStack.popPose();
        poseStack.pushPose();
        // The web turns at 0.13 turns per tick, about once every 7.7 ticks, on top of the slower
        // drift of its own spiral.
        poseStack.mulPose(new Quaternionf().rotateY(age * WEB_TURN_PER_TICK * Mth.TWO_PI));
        ballWeb(poseStack, lines, age, flicker);
        poseStack.popPose();
    }

    private static final int BOLTS_SLOTS = 8;

    /**
     * Main shell radius before breathing, which varies it by up to ±7%.
     */
    private static final float BALL_RADIUS = 0.55F;
    private static final int BALL_RINGS = 20;
    private static final int BALL_SEGMENTS = 28;
    /**
     * Alpha below which a shell cell counts as invisible and is not emitted.
     */
    private static final float BALL_CUT = 0.012F;
    /**
     * Distance from the axis, as a fraction of the radius, where the lobe term is zero and the
     * shell is brightest.
     */
    private static final float BALL_RIM = 0.72F;
    /**
     * Exponent setting how sharply shell alpha drops away from BALL_RIM.
     */
    private static final float BALL_FALLOFF = 3.6F;
    private static final float BALL_ALPHA = 0.62F;
    private static final float BALL_GLOW_SCALE = 1.35F;
    private static final float BALL_GLOW_ALPHA = 0.38F;
    private static final float BALL_TURN_PER_TICK = 0.012F;

    /**
     * One full-sphere energy shell: the band pinches to zero at the poles,
     * and only the rim lobes hold energy. The {@code baseAlpha} parameter lets
     * the caller tier shells into an inner, brighter shell and a larger,
     * dimmer outer aura. Cells whose corners are all nearly transparent are
     * skipped.
     */
    private static void ballShell(PoseStack poseStack, VertexConsumer buffer, float scale, float baseAlpha) {
        Matrix4f matrix = poseStack.last().pose();
        // A 20 × 28 grid over polar position v and longitude u, 560 cells in all.
        for (int i = 0; i < BALL_RINGS; i++) {
            float v0 = i / (float) BALL_RINGS;
            float v1 = (i + 1) / (float) BALL_RINGS;
            for (int j = 0; j < BALL_SEGMENTS; j++) {
                float u0 = j / (float) BALL_SEGMENTS;
                float u1 = (j + 1) / (float) BALL_SEGMENTS;
                float a00 = shellAlpha(scale, v0, u0, baseAlpha);
                float a10 = shellAlpha(scale, v1, u0, baseAlpha);
                float a11 = shellAlpha(scale, v1, u1, baseAlpha);
                float a01 = shellAlpha(scale, v0, u1, baseAlpha);
                // The poles and other faint cells are skipped when all four corners fall below
                // BALL_CUT.
                if (a00 < BALL_CUT && a10 < BALL_CUT && a11 < BALL_CUT && a01 < BALL_CUT) {
                    continue;
                }
                // Six vertices per cell, two triangles sharing the (v0,u0) to (v1,u1) diagonal,
                // with alpha recomputed at each vertex.
                shellVertex(buffer, matrix, scale, v0, u0, baseAlpha);
                shellVertex(buffer, matrix, scale, v1, u0, baseAlpha);
                shellVertex(buffer, matrix, scale, v1, u1, baseAlpha);
                shellVertex(buffer, matrix, scale, v0, u0, baseAlpha);
                shellVertex(buffer, matrix, scale, v1, u1, baseAlpha);
                shellVertex(buffer, matrix, scale, v0, u1, baseAlpha);
            }
        }
    }

    private static float shellAlpha(float scale, float v, float u, float baseAlpha) {
        // Alpha depends only on v: z is sin(v·π), the distance from the axis on a unit sphere, 0
        // at the poles and 1 at the equator.
        float z = (float) Math.sin(v * (float) Math.PI);
        float rim = Math.min(1.0F, Math.abs(z));
        float lobe = Math.min(1.0F, Math.abs(rim - BALL_RIM) / Math.max(0.05F, BALL_RIM));
        // Peaks at baseAlpha where z is 0.72; at the equator lobe is 0.28 / 0.72 ≈ 0.39 and alpha
        // is about 0.61^3.6 ≈ 0.17 of the peak; at the poles lobe reaches 1 and the 0.0001 floor
        // leaves practically nothing.
        return baseAlpha * (float) Math.pow(Math.max(0.0001F, 1.0F - lobe), BALL_FALLOFF);
    }

    private static void shellVertex(VertexConsumer buffer, Matrix4f matrix, float scale, float v, float u, float baseAlpha) {
        // v runs from the top pole (y = scale) at 0 to the bottom pole at 1; u runs once around
        // the Y axis.
        float phi = v * (float) Math.PI;
        float theta = u * Mth.TWO_PI;
        float radial = (float) Math.sin(phi);
        float x = radial * (float) Math.cos(theta) * scale;
        float y = (float) Math.cos(phi) * scale;
        float z = radial * (float) Math.sin(theta) * scale;
        float a = shellAlpha(scale, v, u, baseAlpha);
        buffer.addVertex(matrix, x, y, z).setColor(1.0F, 1.0F, 1.0F, a);
    }

    private static final int FILAMENT_COUNT = 16;
    private static final int FILAMENT_STEPS = 22;
    private static final float FILAMENT_SWAY = 0.22F;
    private static final float FILAMENT_ALPHA = 0.50F;
    private static final float FILAMENT_SPAN = 0.92F;

    /**
     * Meridian filaments: arcs that run pole to pole, each waving across its
     * meridian on two sines that drift with time.
     */
    private static void ballFilaments(PoseStack poseStack, VertexConsumer buffer, float scale, float age, float flicker) {
        Matrix4f matrix = poseStack.last().pose();
        // Sixteen filaments evenly spaced in longitude, each with its own phase so they do not
        // wave in step.
        for (int k = 0; k < FILAMENT_COUNT; k++) {
            float baseLongitude = k / (float) FILAMENT_COUNT * Mth.TWO_PI;
            float phase = k * 0.9F;
            float lastX = 0;
            float lastY = 0;
            float lastZ = 0;
            float lastAlpha = 0;
            // 23 points per filament; each step after the first emits a line from the previous
            // point to this one, giving 22 segments.
            for (int s = 0; s <= FILAMENT_STEPS; s++) {
                float t = s / (float) FILAMENT_STEPS;
                // Latitude stops at ±0.46π, about ±83°, short of the poles.
                float latitude = (t - 0.5F) * Mth.PI * FILAMENT_SPAN;
                // Longitude sways by up to 0.22 radians when both sines peak together.
                float wave = FILAMENT_SWAY * (0.6F * (float) Math.sin(t * 5.0F + phase + age * 0.09F)
                        + 0.4F * (float) Math.sin(t * 9.0F - phase * 1.4F + age * 0.15F));
                float a = baseLongitude + wave;
                float cosLat = (float) Math.cos(latitude);
                float sinLat = (float) Math.sin(latitude);
                float x = cosLat * (float) Math.cos(a) * scale;
                float y = sinLat * scale;
                float z = cosLat * (float) Math.sin(a) * scale;
                float rim = Math.min(1.0F, Math.abs(cosLat));
                float lobe = Math.min(1.0F, Math.abs(rim - BALL_RIM) / Math.max(0.05F, BALL_RIM));
                // Here lobe is used as is rather than as 1 − lobe, so a filament is dimmest where
                // its distance from the axis is 0.72; sin(t·π) brings alpha to zero at both ends.
                float alpha = FILAMENT_ALPHA * flicker * lobe * (float) Math.sin(t * Mth.PI);
                if (s > 0) {
                    buffer.addVertex(matrix, lastX, lastY, lastZ).setColor(1.0F, 1.0F, 1.0F, lastAlpha);
                    buffer.addVertex(matrix, x, y, z).setColor(1.0F, 1.0F, 1.0F, alpha);
                }
                lastX = x;
                lastY = y;
                lastZ = z;
                lastAlpha = alpha;
            }
        }
    }

    private static final int WEB_POINTS = 58;
    private static final int WEB_LINKS = 2;
    private static final float WEB_RADIUS = 0.30F;
    private static final float WEB_SHRINK = 0.86f;
    private static final float WEB_LINK_DISTANCE = 0.62F;
    private static final float WEB_ALPHA = 0.55F;
    private static final float WEB_TURN_PER_TICK = 0.13F;

    /**
     * The inner web: points spread pole to pole on a golden-angle spiral
     * inside the ball, each linked to its nearest later point within the link
     * distance, the spiral itself slowly turning over time.
     */
    private static void ballWeb(PoseStack poseStack, VertexConsumer buffer, float age, float flicker) {
        Matrix4f matrix = poseStack.last().pose();
        // Web radius 0.30 × 0.86 = 0.258, inside the 0.55 shell, and not scaled by breath.
        float r = WEB_RADIUS * WEB_SHRINK;
        float[] wx = new float[WEB_POINTS];
        float[] wy = new float[WEB_POINTS];
        float[] wz = new float[WEB_POINTS];
        // The golden angle, π(3 − √5) ≈ 2.4 radians, spreads successive points evenly around the
        // sphere while y steps from near +1 to near −1.
        float golden = (float) (Math.PI * (3.0D - Math.sqrt(5.0D)));
        for (int i = 0; i < WEB_POINTS; i++) {
            float y = 1.0F - 2.0F * (i + 0.5F) / WEB_POINTS;
            float ring = (float) Math.sqrt(Math.max(0.0F, 1.0F - y * y));
            // The whole spiral also drifts 0.022 turns per tick in longitude.
            float lon = golden * i + age * 0.022F * Mth.TWO_PI;
            wx[i] = ring * (float) Math.cos(lon) * r;
            wy[i] = y * r;
            wz[i] = ring * (float) Math.sin(lon) * r;
        }
        // Links longer than 0.62 × 0.258 ≈ 0.16 are never drawn; distances are compared squared.
        float link = WEB_LINK_DISTANCE * r;
        for (int i = 0; i < WEB_POINTS; i++) {
            // Reset for each point so it can pick up to WEB_LINKS distinct partners; only later
            // indices are searched, so each pair is considered from its lower index only.
            boolean[] taken = new boolean[WEB_POINTS];
            for (int pick = 0; pick < WEB_LINKS; pick++) {
                int best = -1;
                float bestDistance = link * link;
                for (int j = i + 1; j < WEB_POINTS; j++) {
                    if (taken[j]) continue;
                    float dx = wx[j] - wx[i];
                    float dy = wy[j] - wy[i];
                    float dz = wz[j] - wz[i];
                    float distance = dx * dx + dy * dy + dz * dz;
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = j;
                    }
                }
                // No remaining later point is within range, so this point gets fewer links.
                if (best < 0) {
                    break;
                }
                taken[best] = true;
                // All web lines share one alpha, 0.44 × flicker.
                float alpha = WEB_ALPHA * flicker * 0.8F;
                buffer.addVertex(matrix, wx[i], wy[i], wz[i]).setColor(1.0F, 1.0F, 1.0F, alpha);
                buffer.addVertex(matrix, wx[best], wy[best], wz[best]).setColor(1.0F, 1.0F, 1.0F, alpha);
            }
        }
    }

    /**
     * The corners at y = layer·16 use the current point and those at (layer + 1)·16 the previous
     * one, so each call spans one 16-unit layer; vertex alpha is fixed at 0.30.
     */
    private static void quad(Matrix4f matrix, VertexConsumer consumer, float x, float z,
                              int layer, float prevX, float prevZ, float r, float g, float b,
                              float prevHalfWidth, float halfWidth,
                              boolean firstFrontCheck, boolean secondFrontCheck,
                              boolean firstBackCheck, boolean secondBackCheck) {
        consumer.addVertex(matrix, x + (firstFrontCheck ? halfWidth : -halfWidth), layer * 16, z + (secondFrontCheck ? prevHalfWidth : -prevHalfWidth)).setColor(r, g, b, 0.30F);
        consumer.addVertex(matrix, prevX + (firstFrontCheck ? prevHalfWidth : -prevHalfWidth), (layer + 1) * 16, prevZ + (secondFrontCheck ? halfWidth : -halfWidth)).setColor(r, g, b, 0.30F);
        consumer.addVertex(matrix, prevX + (firstBackCheck ? prevHalfWidth : -prevHalfWidth), (layer + 1) * 16, prevZ + (secondBackCheck ? halfWidth : -halfWidth)).setColor(r, g, b, 0.30F);
        consumer.addVertex(matrix, x + (firstBackCheck ? halfWidth : -halfWidth), layer * 16, z + (secondBackCheck ? prevHalfWidth : -prevHalfWidth)).setColor(r, g, b,
                0.30F);
    }

    @Override
    public ResourceLocation getTextureLocation(PlasmaBallEntity entity) {
        // Required by EntityRenderer; the buffers drawn here are requested by render type, and
        // none of them is built from this location.
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
