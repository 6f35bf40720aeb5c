package com.caldario.crycraft.client;

import com.caldario.crycraft.entity.FakeArrowEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/** self-drawn laser arrow: pointed core, rings down the beam, twisting fibre trail. */
public class LightArrowRenderer extends ArrowRenderer<FakeArrowEntity> {

    // laser bolt
    private static final float LENGTH = 1.70f;
    private static final float WIDTH = 0.050f;
    private static final int TIP_ALPHA = 255;
    private static final float TIP_WHITENESS = 0.45f; // how far bright vertices are lifted toward white

    // rings
    private static final int WAVE_COUNT = 4;
    private static final float WAVE_FROM = 0.12f;       // first ring just behind the tip
    private static final float WAVE_SPACING = 0.36f;
    private static final float WAVE_BASE_RADIUS = 0.13f;
    private static final float WAVE_GROWTH = 0.15f;      // each further ring is wider
    private static final float WAVE_HALF_WIDTH = 0.045f;
    private static final int WAVE_SEGMENTS = 26;
    private static final float WAVE_ALPHA = 0.9f;
    private static final float WAVE_FALLOFF = 0.55f;    // how fast rings fade with distance

    // fibre-laser trail
    private static final float FIBRE_LENGTH = 3.6f;
    private static final float FIBRE_SWAY = 0.035f;
    private static final float FIBRE_WAVES = 1.2f;
    private static final int FIBRE_SEGMENTS = 28;
    private static final int FIBRE_SIDES = 10;
    private static final float FIBRE_START_WIDTH = 0.16f;
    private static final float FIBRE_END_WIDTH = 0.020f;
    private static final float FIBRE_ALPHA = 0.42f;
    private static final float FIBRE_FADE = 1.1f;
    private static final float FIBRE_WHITENESS = 0.6f;

    private static final int COLOUR = 0xd9a82e;

    private static final ResourceLocation UNUSED =
        ResourceLocation.withDefaultNamespace("textures/entity/projectiles/arrow.png");

    private float trailPhase;     // drives the trail's travelling brightness wave

    private static final int TRAIL_SIDES = 8;
    private static final float TRAIL_TWIST = 1.15f;       // turns of twist along the whole trail
    private static final float TRAIL_FLOW = 0.09f;        // phase advance per tick
    private static final float TRAIL_FLOW_DEPTH = 0.45f;
    private static final float TRAIL_FLOW_WAVES = 4.0f;

    public LightArrowRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void render(FakeArrowEntity entity, float yaw, float pt, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
        poseStack.pushPose();
        // orient the local X axis along the arrow's flight direction
        poseStack.mulPose(Axis.YP.rotationDegrees(entity.getYRot() - 90.0f));
        poseStack.mulPose(Axis.ZP.rotationDegrees(entity.getXRot()));
        poseStack.mulPose(Axis.XP.rotationDegrees(45.0f));

        // Every part below emits vertices in groups of three, one triangle each, into this single
        // buffer.
        VertexConsumer vc = buffers.getBuffer(AdditiveGlowRenderType.glow());
        Matrix4f pose = poseStack.last().pose();

        // the trail is recorded in world space, so map it into arrow-local space to be
        // emitted under the same transform as the shaft.
        Vec3 origin = entity.getPosition(pt);
        Matrix4f undo = new Matrix4f()
            .rotationY((float) Math.toRadians(entity.getYRot() - 90.0f))
            .rotateZ((float) Math.toRadians(entity.getXRot()))
            .rotateX((float) Math.toRadians(45.0))
            .invert()
            .translate(-(float) origin.x, -(float) origin.y, -(float) origin.z);

        float fade = 1.0f;  // laser stays fully lit for its whole flight

        shaft(vc, pose, fade);             // the laser core
        // The seeking kind gets the laser core, rings and trail but no arrow body.
        if (entity.getKind() != FakeArrowEntity.KIND_SEEKING) {
            body(vc, pose, fade);          // the arrow body
        }
        rings(vc, pose);                   // rings down the beam
        trailPhase = (entity.tickCount + pt) * TRAIL_FLOW; // how fast the wave travels down the trail
        trail(vc, pose, undo, entity);     // fibre trail

        poseStack.popPose();
    }

    /** the arrow body in arrow-local space (-X tail to +X tip): a hexagonal shaft with a
     *  pointed head whose tip is white, and a closed tail cap. */
    private static final float ARROW_BODY_LENGTH = 1.15f;
    private static final float ARROW_HEAD_WIDTH = 0.075f;
    private static final float ARROW_HEAD_LENGTH = 0.28f;
    private static final float ARROW_BODY_WIDTH = 0.035f;
    private static final int ARROW_SIDES = 6;

    private void body(VertexConsumer vc, Matrix4f pose, float fade) {
        // The body runs from -0.575 (tail) to 0.575 (head base), and the head tip sits at 0.575 +
        // 0.28 = 0.855.
        float tailX = -ARROW_BODY_LENGTH / 2f;
        float headX = ARROW_BODY_LENGTH / 2f;
        float tipX = headX + ARROW_HEAD_LENGTH;

        int alphaHead = (int) (TIP_ALPHA * fade);
        // The body is 85% of the head alpha. At fade 1 that is 255 * 0.85 = 216.75, truncated to
        // 216.
        int alphaBody = (int) (alphaHead * 0.85f);

        // shaft skin: a hexagonal prism along X
        for (int i = 0; i < ARROW_SIDES; i++) {
            double a0 = (i / (double) ARROW_SIDES) * Math.PI * 2.0;
            double a1 = ((i + 1) / (double) ARROW_SIDES) * Math.PI * 2.0;
            // Each side quad is two triangles: (tail a0, tail a1, head a1) and (tail a0, head a1,
            // head a0).
            arrowVertex(vc, pose, tailX, a0, ARROW_BODY_WIDTH, alphaBody, false);
            arrowVertex(vc, pose, tailX, a1, ARROW_BODY_WIDTH, alphaBody, false);
            arrowVertex(vc, pose, headX, a1, ARROW_BODY_WIDTH, alphaBody, false);
            arrowVertex(vc, pose, tailX, a0, ARROW_BODY_WIDTH, alphaBody, false);
            arrowVertex(vc, pose, headX, a1, ARROW_BODY_WIDTH, alphaBody, false);
            arrowVertex(vc, pose, headX, a0, ARROW_BODY_WIDTH, alphaBody, false);
        }
        // head: hexagonal base tapering to a white point
        for (int i = 0; i < ARROW_SIDES; i++) {
            double a0 = (i / (double) ARROW_SIDES) * Math.PI * 2.0;
            double a1 = ((i + 1) / (double) ARROW_SIDES) * Math.PI * 2.0;
            // The apex has width 0, so its angle has no effect.
            arrowVertex(vc, pose, tipX, 0.0, 0.0f, alphaHead, true);
            arrowVertex(vc, pose, headX, a0, ARROW_HEAD_WIDTH, alphaBody, false);
            arrowVertex(vc, pose, headX, a1, ARROW_HEAD_WIDTH, alphaBody, false);
        }
        // closed tail cap
        for (int i = 0; i < ARROW_SIDES; i++) {
            double a0 = (i / (double) ARROW_SIDES) * Math.PI * 2.0;
            double a1 = ((i + 1) / (double) ARROW_SIDES) * Math.PI * 2.0;
            arrowVertex(vc, pose, tailX, a0, ARROW_BODY_WIDTH, alphaBody, false);
            arrowVertex(vc, pose, tailX, a1, ARROW_BODY_WIDTH, alphaBody, false);
            arrowVertex(vc, pose, tailX, 0.0, 0.0f, alphaBody, false);
        }
    }

    /** a vertex on the arrow's YZ cross-section (x is the arrow axis): warm shaft colour,
     *  or white for the tip. */
    private static void arrowVertex(VertexConsumer vc, Matrix4f pose, float x, double angle,
                                    float width, int alpha, boolean tip) {
        float y = (float) Math.cos(angle) * width;
        float z = (float) Math.sin(angle) * width;
        int r;
        int g;
        int b;
        if (tip) { r = 255; g = 255; b = 255; }       // white tip
        else { r = 0xd9; g = 0xa8; b = 0x2e; }  // warm shaft
        // The clamp keeps alpha in the 0..255 range even if fade goes above 1 or below 0.
        alpha = Math.max(0, Math.min(255, alpha));
        vc.addVertex(pose, x, y, z).setColor(r, g, b, alpha);
    }

    /** a slim laser bolt: a square-profile pyramid along the local X axis, white at the
     *  leading tip, closed at its base. */
    private void shaft(VertexConsumer vc, Matrix4f pose, float fade) {
        // The core spans -0.85 to 0.85 along X with a square half-width of 0.05. The apex is at
        // +X.
        float tip = LENGTH / 2f;
        float aft = -LENGTH / 2f;
        float w = WIDTH;
        // square cross-section
        float[] yz = {-w, -w, w, -w, w, w, -w, w};

        int tipA = TIP_ALPHA;
        // Base alpha is 255 * 0.72 = 183.6, truncated to 183.
        int midA = (int) (TIP_ALPHA * 0.72f);

        // sides: from the white apex back to the square base
        for (int i = 0; i < 4; i++) {
            float y0 = yz[i * 2], z0 = yz[i * 2 + 1];
            // n wraps from 3 back to 0, so the last side closes the square.
            int n = (i + 1) % 4;
            float y1 = yz[n * 2], z1 = yz[n * 2 + 1];
            shaftVertex(vc, pose, tip, 0.0f, 0.0f, tipA, true); // apex
            shaftVertex(vc, pose, aft, y0, z0, midA, false);
            shaftVertex(vc, pose, aft, y1, z1, midA, false);
        }
        // closed base
        for (int i = 0; i < 4; i++) {
            int n = (i + 1) % 4;
            shaftVertex(vc, pose, aft, yz[i * 2], yz[i * 2 + 1], midA, false);
            shaftVertex(vc, pose, aft, yz[n * 2], yz[n * 2 + 1], midA, false);
            shaftVertex(vc, pose, aft, 0.0f, 0.0f, midA, false);
        }
    }

    private static void shaftVertex(VertexConsumer vc, Matrix4f pose, float x, float y, float z,
                                    int alpha, boolean tip) {
        int r;
        int g;
        int b;
        if (tip) { r = 255; g = 255; b = 255; }
        else { r = 0xd9; g = 0xa8; b = 0x2e; }
        alpha = Math.max(0, Math.min(255, alpha));
        vc.addVertex(pose, x, y, z).setColor(r, g, b, alpha);
    }

    /** evenly spaced rings down the beam axis, each wider and fainter than the one before. */
    private void rings(VertexConsumer vc, Matrix4f pose) {
        float tip = LENGTH / 2f;
        for (int i = 0; i < WAVE_COUNT; i++) {
            // The max(1, ...) keeps a WAVE_COUNT of 0 from dividing by zero. With 4 rings, t is 0,
            // 0.25, 0.5 and 0.75, so fade is about 0.90, 0.78, 0.65 and 0.53.
            float t = i / (float) Math.max(1, WAVE_COUNT);
            // Ring centres fall at x = 0.73, 0.37, 0.01 and -0.35, with radii 0.13, 0.28, 0.43 and
            // 0.58.
            float x = tip - (WAVE_FROM + i * WAVE_SPACING);
            float radius = WAVE_BASE_RADIUS + i * WAVE_GROWTH;
            float fade = WAVE_ALPHA * (1f - t * WAVE_FALLOFF);
            oneRing(vc, pose, x, radius, fade, false);
            oneRing(vc, pose, x, radius, fade, true);                // same ring turned a quarter
        }
    }

    /** a flat ring in the YZ plane at a given x, brightest at its outer edge; crossed draws
     *  the same ring rotated a quarter turn within that plane. */
    private void oneRing(VertexConsumer vc, Matrix4f pose, float x, float radius, float fade,
                         boolean crossed) {
        // Inner is clamped at 0 so a radius narrower than the half-width gives a filled disc
        // instead of a turned-inside-out band. For the first ring, inner is 0.085.
        float inner = Math.max(0f, radius - WAVE_HALF_WIDTH);
        float outer = radius + WAVE_HALF_WIDTH;
        for (int s = 0; s < WAVE_SEGMENTS; s++) {
            double a0 = (s / (double) WAVE_SEGMENTS) * Math.PI * 2.0;
            double a1 = ((s + 1) / (double) WAVE_SEGMENTS) * Math.PI * 2.0;
            // tAcross 0 at the outer edge gives full brightness. tAcross 1 at the inner edge gives
            // alpha 0, so each ring fades inward.
            ringVertex(vc, pose, x, a0, outer, fade, 0f, crossed);
            ringVertex(vc, pose, x, a1, outer, fade, 0f, crossed);
            ringVertex(vc, pose, x, a1, inner, fade, 1f, crossed);
            ringVertex(vc, pose, x, a0, outer, fade, 0f, crossed);
            ringVertex(vc, pose, x, a1, inner, fade, 1f, crossed);
            ringVertex(vc, pose, x, a0, inner, fade, 1f, crossed);
        }
    }

    private static void ringVertex(VertexConsumer vc, Matrix4f pose, float x, double angle,
                                   float radial, float fade, float tAcross, boolean crossed) {
        // The falloff is quadratic. Halfway across the band, brightness is 0.25.
        float bright = (1f - tAcross) * (1f - tAcross);
        // a crossed vertex is the upright one rotated by 90 degrees about the X axis
        double yz = Math.cos(angle) * radial;
        double w = Math.sin(angle) * radial;
        float py = crossed ? (float) w : (float) yz;
        float pz = crossed ? (float) -yz : (float) w;
        // additive is always true here, so ring vertices are always lifted toward white.
        vertex(vc, pose, x, py, pz, (int) (fade * bright * 255f), true);
    }

    /** draws the recorded trail as a round, multi-sided tube that tapers and fades toward its
     *  end, twists along its length, and carries a travelling brightness wave. */
    private void trail(VertexConsumer vc, Matrix4f pose, Matrix4f undo, FakeArrowEntity entity) {
        // The phase is set in render() from the arrow's age in ticks plus the partial tick, so
        // the wave speed depends neither on frame rate nor on how many arrows are visible.
        // This wrap keeps the phase small so float precision holds up over long sessions.
        trailPhase %= (float) (Math.PI * 2.0);

        List<Vec3> pts = entity.getTrailPath();
        // With fewer than two points there is no segment, so nothing is drawn.
        if (pts.size() < 2) return;
        int n = pts.size();

        float[] ax = new float[n], ay = new float[n], az = new float[n];
        for (int j = 0; j < n; j++) {
            Vector4f p = new Vector4f((float) pts.get(j).x, (float) pts.get(j).y, (float) pts.get(j).z, 1f);
            // w = 1 makes the undo matrix's translation apply to each point.
            undo.transform(p);
            ax[j] = p.x;
            ay[j] = p.y;
            az[j] = p.z;
        }

        for (int i = 0; i + 1 < n; i++) {
            float t0 = i / (float) (n - 1);          // 0 at head, 1 at tail
            float t1 = (i + 1) / (float) (n - 1);

            // base thickness: widest at the head, thin at the tail
            float wHead0 = FIBRE_START_WIDTH + (FIBRE_END_WIDTH - FIBRE_START_WIDTH) * t0;
            float wHead1 = FIBRE_START_WIDTH + (FIBRE_END_WIDTH - FIBRE_START_WIDTH) * t1;

            // Alpha falls to exactly 0 at the tail (t = 1). At t = 0.5 it is 0.42 * 0.5^1.1, which
            // is about 0.196.
            float a0 = FIBRE_ALPHA * (float) Math.pow(1f - t0, FIBRE_FADE);
            float a1 = FIBRE_ALPHA * (float) Math.pow(1f - t1, FIBRE_FADE);

            float segX = ax[i + 1] - ax[i];
            float segY = ay[i + 1] - ay[i];
            float segZ = az[i + 1] - az[i];
            float segLen = (float) Math.sqrt(segX * segX + segY * segY + segZ * segZ);
            if (segLen < 1.0e-5f || segLen > 12.0f) continue; // skip degenerate or jumped segments
            // The length check above guarantees this divisor is at least 1e-5.
            segX /= segLen;
            segY /= segLen;
            segZ /= segLen;

            // perpendicular basis (u, v) around the segment's tangent
            float ux, uy, uz;
            float absX = Math.abs(segX), absY = Math.abs(segY), absZ = Math.abs(segZ);
            // u is built by crossing the tangent with the axis it is least aligned with, so u is
            // always perpendicular to the tangent and never near zero. For a tangent of (1,0,0)
            // this gives u = (0,0,1).
            if (absX <= absY && absX <= absZ) { ux = 0f; uy = -segZ; uz = segY; }
            else if (absY <= absZ) { ux = -segZ; uy = 0f; uz = segX; }
            else { ux = -segY; uy = segX; uz = 0f; }
            // For a unit tangent, the two kept components include the largest one (at least
            // 1/sqrt(3)), so uLen is never zero.
            float uLen = (float) Math.sqrt(ux * ux + uy * uy + uz * uz);
            ux /= uLen;
            uy /= uLen;
            uz /= uLen;
            // v = T x u
            float vx = segY * uz - segZ * uy;
            float vy = segZ * ux - segX * uz;
            float vz = segX * uy - segY * ux;

            // angular offset so the faces twist along the trail
            double ang0 = t0 * TRAIL_TWIST * Math.PI * 2.0;
            double ang1 = t1 * TRAIL_TWIST * Math.PI * 2.0;
            // the travelling brightness wave, sweeping from head toward tail
            float flow0 = 1f + TRAIL_FLOW_DEPTH * (float) Math.cos(t0 * TRAIL_FLOW_WAVES * Math.PI * 2.0 - trailPhase);
            float flow1 = 1f + TRAIL_FLOW_DEPTH * (float) Math.cos(t1 * TRAIL_FLOW_WAVES * Math.PI * 2.0 - trailPhase);
            // small standing pinch in the radius that doesn't travel
            float w0 = wHead0 * (1f + 0.08f * (float) Math.sin(t0 * Math.PI * 3.0));
            float w1 = wHead1 * (1f + 0.08f * (float) Math.sin(t1 * Math.PI * 3.0));

            for (int side = 0; side < TRAIL_SIDES; side++) {
                double base0 = (side / (double) TRAIL_SIDES) * Math.PI * 2.0;
                double base1 = ((side + 1) / (double) TRAIL_SIDES) * Math.PI * 2.0;
                double t0a = base0 + ang0, t0b = base1 + ang0;
                double t1a = base0 + ang1, t1b = base1 + ang1;

                // Each side face is a quad split into two triangles that share the (i, t0a) and
                // (i+1, t1b) corners.
                trailVertex(vc, pose, ax[i],     ay[i],     az[i],     ux, uy, uz, vx, vy, vz, w0, t0a, a0 * flow0);
                trailVertex(vc, pose, ax[i],     ay[i],     az[i],     ux, uy, uz, vx, vy, vz, w0, t0b, a0 * flow0);
                trailVertex(vc, pose, ax[i + 1], ay[i + 1], az[i + 1], ux, uy, uz, vx, vy, vz, w1, t1b, a1 * flow1);

                trailVertex(vc, pose, ax[i],     ay[i],     az[i],     ux, uy, uz, vx, vy, vz, w0, t0a, a0 * flow0);
                trailVertex(vc, pose, ax[i + 1], ay[i + 1], az[i + 1], ux, uy, uz, vx, vy, vz, w1, t1b, a1 * flow1);
                trailVertex(vc, pose, ax[i + 1], ay[i + 1], az[i + 1], ux, uy, uz, vx, vy, vz, w1, t1a, a1 * flow1);
            }
        }
    }

    /** one vertex on the tube's rotated cross-section; brighter parts are lifted toward white. */
    private static void trailVertex(VertexConsumer vc, Matrix4f pose,
                                    float cx, float cy, float cz,
                                    float ux, float uy, float uz,
                                    float vx, float vy, float vz,
                                    float radius, double ang, float alpha) {
        float cs = (float) Math.cos(ang) * radius;
        float sn = (float) Math.sin(ang) * radius;
        float x = cx + ux * cs + vx * sn;
        float y = cy + uy * cs + vy * sn;
        float z = cz + uz * cs + vz * sn;
        // Whitening switches on when alpha * 0.6 > 0.25, that is alpha above about 0.417. Since
        // FIBRE_ALPHA is 0.42, this mostly happens near the head where the flow wave pushes alpha
        // up. The lift amount itself is TIP_WHITENESS.
        vertex(vc, pose, x, y, z, (int) (alpha * 255f), alpha * FIBRE_WHITENESS > 0.25f);
    }

    /** emits one vertex in the warm laser colour, lifted toward white when bright. */
    private static void vertex(VertexConsumer vc, Matrix4f pose,
                               float x, float y, float z, int alpha, boolean additive) {
        float whiten = additive ? TIP_WHITENESS : 0.0f;
        int r = 0xd9;
        int g = 0xa8;
        int b = 0x2e;
        // With the 0.45 lift, the colour becomes r = 217 + 38 * 0.45 = 234, g = 168 + 87 * 0.45 =
        // 207 and b = 46 + 209 * 0.45 = 140.
        r = Math.round(r + (255 - r) * whiten);
        g = Math.round(g + (255 - g) * whiten);
        b = Math.round(b + (255 - b) * whiten);
        vc.addVertex(pose, x, y, z).setColor(r, g, b, Math.max(0, Math.min(255, alpha)));
    }

    @Override
    public ResourceLocation getTextureLocation(FakeArrowEntity entity) {
        // ArrowRenderer requires a texture, but every vertex above carries only a position and a
        // colour.
        return UNUSED;
    }
}
