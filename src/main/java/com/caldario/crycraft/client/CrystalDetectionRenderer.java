/*
 * Keeps the client's latest scan results and shows them while the detection effect is active:
 * coloured line boxes drawn through terrain, and dust-particle beams from the player's eye to
 * chosen targets. acceptScan and acceptContainers replace the stored lists when scan results
 * arrive. The render handler draws boxes from CACHED and CONTAINERS, and the tick handler emits
 * beams from BEAMS and CONTAINERS. All three lists are shared static state, which the tick handler
 * empties as soon as the player, the level or the effect is gone.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.effect.DetectionEffect;
import com.caldario.crycraft.network.ContainerScanPacket;
import com.caldario.crycraft.network.LensScanPacket;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Vector3f;

@EventBusSubscriber(modid = "crycraft", value = Dist.CLIENT)
public class CrystalDetectionRenderer {
    /**
     * Caps the outlines kept from one scan; points after the 256th are dropped in the order they
     * arrive.
     */
    private static final int MAX_OUTLINED = 256;
    /**
     * Pairs a block with a packed 0xRRGGBB colour, used both for boxes and for beams.
     */
    private record Outline(BlockPos pos, int rgb) {}
    private static final List<Outline> CACHED = new ArrayList<>();
    private static final List<BlockPos> CONTAINERS = new ArrayList<>();
    private static final int CONTAINER_OUTLINE_RGB = 0xFFFFFF;
    private static final int CONTAINER_BEAM_RGB = 0xEFC245;
    private static final double BEAM_SPACING = 1.25;
    private static final double BEAM_START = 1.5;
    private static final int BEAM_INTERVAL_TICKS = 2;
    /**
     * Beam targets from the latest scan; unlike CACHED this list has no size cap.
     */
    private static final List<Outline> BEAMS = new ArrayList<>();
    private static int beamTicks;

    /**
     * Both lists are cleared before the effect check, so a scan that arrives while the effect is
     * off wipes old results and stores nothing.
     */
    public static void acceptScan(List<LensScanPacket.ScanPoint> outlines, List<LensScanPacket.ScanPoint> nearest) {
        CACHED.clear();
        BEAMS.clear();
        var player = Minecraft.getInstance().player;
        if (player == null || !DetectionEffect.isActive(player)) return;
        for (var p : outlines) {
            if (CACHED.size() >= MAX_OUTLINED) break;
            CACHED.add(new Outline(p.pos(), p.rgb()));
        }
        for (var p : nearest) {
            BEAMS.add(new Outline(p.pos(), p.rgb()));
        }
    }

    /**
     * Replaces the container marks, keeping at most ContainerScanPacket.LIMIT positions, again
     * only while the effect is active.
     */
    public static void acceptContainers(List<BlockPos> marked) {
        CONTAINERS.clear();
        var player = Minecraft.getInstance().player;
        if (player == null || !DetectionEffect.isActive(player)) return;
        for (var p : marked) {
            if (CONTAINERS.size() >= ContainerScanPacket.LIMIT) break;
            CONTAINERS.add(p);
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        var player = Minecraft.getInstance().player;
        var level = Minecraft.getInstance().level;
        if (player == null || level == null || !DetectionEffect.isActive(player)) {
            CACHED.clear();
            BEAMS.clear();
            CONTAINERS.clear();
            return;
        }
        beamTicks++;
        // With an interval of 2, beams are emitted on ticks 2, 4, 6 and so on, which halves the
        // particle count.
        if (beamTicks % BEAM_INTERVAL_TICKS == 0) {
            drawBeams(player, level);
        }
    }

    private static void drawBeams(LocalPlayer player, Level level) {
        if (BEAMS.isEmpty() && CONTAINERS.isEmpty()) return;
        Vec3 from = player.getEyePosition();
        for (var beam : BEAMS) {
            drawBeam(level, from, beam.pos(), beam.rgb());
        }
        for (var p : CONTAINERS) {
            drawBeam(level, from, p, CONTAINER_BEAM_RGB);
        }
    }

    /**
     * Places one dust particle every 1.25 blocks, starting 1.5 blocks from the eye and ending at
     * the block centre. For a centre 5 blocks away, particles land at 1.5, 2.75 and 4.0. A target
     * 1.5 blocks away or closer gets none.
     */
    private static void drawBeam(Level level, Vec3 from, BlockPos to, int rgb) {
        Vec3 target = Vec3.atCenterOf(to);
        Vec3 vector = target.subtract(from);
        double length = vector.length();
        if (length <= BEAM_START) return;
        Vec3 unit = vector.scale(1.0 / length);
        // Unpacks 0xRRGGBB into 0..1 floats; for example 0xEFC245 gives about (0.94, 0.76, 0.27),
        // and the dust size is 0.7.
        var dust = new DustParticleOptions(
                new Vector3f(((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f), 0.7f);
        for (double d = BEAM_START; d <= length; d += BEAM_SPACING) {
            Vec3 p = from.add(unit.scale(d));
            level.addParticle(dust, p.x, p.y, p.z, 0, 0, 0);
        }
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires once per stage, so drawing is limited to the stage after entities to
        // avoid drawing the boxes several times per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        if (CACHED.isEmpty() && CONTAINERS.isEmpty()) return;

        Vec3 camera = event.getCamera().getPosition();
        var poseStack = event.getPoseStack();
        poseStack.pushPose();
        // Shifting by the negative camera position lets the boxes use world coordinates while the
        // lines end up camera-relative.
        poseStack.translate(-camera.x, -camera.y, -camera.z);

        BufferBuilder consumer = Tesselator.getInstance().begin(VertexFormat.Mode.LINES,
                DefaultVertexFormat.POSITION_COLOR_NORMAL);

        // Depth testing stays off until the lines have been drawn, so the boxes show through
        // terrain. Re-enabling it before the draw would hide them behind blocks.
        RenderSystem.disableDepthTest();
        for (var o : CACHED) {
            // Inflating by 0.002 places the lines just outside the block faces; container boxes
            // use 0.01, so they sit outside a crystal box on the same block.
            AABB box = new AABB(o.pos()).inflate(0.002);
            float r = ((o.rgb() >> 16) & 0xFF) / 255f;
            float g = ((o.rgb() >> 8) & 0xFF) / 255f;
            float b = (o.rgb() & 0xFF) / 255f;
            LevelRenderer.renderLineBox(poseStack, consumer, box, r, g, b, 1f);
        }
        for (var p : CONTAINERS) {
            AABB box = new AABB(p).inflate(0.01);
            float r = ((CONTAINER_OUTLINE_RGB >> 16) & 0xFF) / 255f;
            float g = ((CONTAINER_OUTLINE_RGB >> 8) & 0xFF) / 255f;
            float b = (CONTAINER_OUTLINE_RGB & 0xFF) / 255f;
            LevelRenderer.renderLineBox(poseStack, consumer, box, r, g, b, 1f);
        }
        // Culling is off only for this draw and turned back on afterwards; popPose balances the
        // pushPose above.
        RenderSystem.setShader(GameRenderer::getRendertypeLinesShader);
        RenderSystem.disableCull();
        BufferUploader.drawWithShader(consumer.buildOrThrow());
        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        poseStack.popPose();
    }
}
