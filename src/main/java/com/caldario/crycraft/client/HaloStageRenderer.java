package com.caldario.crycraft.client;

import com.caldario.crycraft.block.HifumiAegisBlock;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Hifumi Aegis halos in the world: the ring over each wearer's head (except the local player in first person) and
 * over each placed Aegis block, with alpha and size driven by the fades in {@link HaloState}. The inventory-screen
 * halo is {@link HaloPlayerLayer}; see {@link HaloGeometry} for the shared ring drawing.
 */
@EventBusSubscriber(modid = "crycraft", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class HaloStageRenderer {

    /** Last facing seen per block pos, used once the block state no longer has a facing (e.g. after a break). */
    private static final Map<Long, Direction> LAST_FACING = new ConcurrentHashMap<>();

    private HaloStageRenderer() {
    }

    /** Height of a block halo's centre above the block's base. */
    private static final double STANDEE_CENTRE_Y = 1.15;
    /** Height of a wearer's halo above the eyes. */
    private static final double HEIGHT_ABOVE_EYES = 0.62;
    /** Downward settle of a wearer's halo. */
    private static final double WORLD_DROP = 0.14;
    /** Backward offset of a wearer's halo when a helmet is worn. */
    private static final double WORLD_BACK = 0.49;
    /** Backward offset of a wearer's halo with nothing in the head slot. */
    private static final double WORLD_BACK_BARE = 0.36;
    /** Player model scale applied to the wearer's halo offsets and size. */
    private static final float MODEL_SCALE = 0.9375F;

    /**
     * Time constant of the exponential smoothing applied to the head yaw/pitch that drive a wearer's halo, so the
     * halo trails the head slightly and then settles.
     */
    private static final float HEAD_LAG_SECONDS = 0.12F;

    /**
     * Per-wearer smoothed head angles, plus the time of their last update for the frame-rate
     * independent blend.
     */
    private static final class Smooth {
        float yaw, pitch;
        long nanos;
    }

    /**
     * Keyed by entity id. This is a plain HashMap, used only from onRenderLevel through
     * smoothAngles.
     */
    private static final Map<Integer, Smooth> SMOOTHED = new HashMap<>();

    /**
     * The first call for an id snaps to the target angles with no lag. Entries of departed wearers
     * are pruned only when a new id is added.
     */
    private static Smooth smoothAngles(final int id, final float yaw, final float pitch) {
        final long now = System.nanoTime();
        Smooth s = SMOOTHED.get(id);
        if (s == null) {
            s = new Smooth();
            s.yaw = yaw;
            s.pitch = pitch;
            s.nanos = now;
            SMOOTHED.put(id, s);
            SMOOTHED.keySet().removeIf(k -> HaloState.PLAYERS.get(k) == null); // prune departed wearers
            return s;
        }
        // The gap is capped at 0.1 s, so after a hitch the halo moves at most 1 - e^(-0.1/0.12),
        // about 57%, toward the head in one frame. At 60 fps (dt about 0.0167 s) k is about 0.13.
        final float dt = Math.min(0.1f, (now - s.nanos) / 1.0E9f);
        s.nanos = now;
        final float k = 1.0f - (float) Math.exp(-dt / HEAD_LAG_SECONDS); // frame-rate independent blend factor
        // Yaw uses rotLerp so it takes the short way across the ±180 wrap. Pitch is blended
        // linearly.
        s.yaw = Mth.rotLerp(k, s.yaw, yaw);
        s.pitch += (pitch - s.pitch) * k;
        return s;
    }

    /**
     * Both loops queue rings into the shared buffer source, and the single endBatch at the end
     * flushes them.
     */
    @SubscribeEvent
    public static void onRenderLevel(final RenderLevelStageEvent event) {
        // The event fires once per stage. Without this check the halos would be drawn several
        // times each frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        final Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        final Vec3 cam = event.getCamera().getPosition();
        final PoseStack pose = event.getPoseStack();
        final MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
        final float pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        final float gt = mc.level.getGameTime() % HaloGeometry.CYCLE_TICKS + pt;

        // The shader colour is reset before drawing and again after, so a tint left by earlier
        // rendering cannot recolour the rings and none leaks out.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.enableBlend();

        // --- Wearer halos ---
        for (final AbstractClientPlayer player : mc.level.players()) {
            // No world halo for the local player in first person.
            final boolean guiSelf = player == mc.player && mc.options.getCameraType().isFirstPerson();
            if (guiSelf) continue;
            final HaloState.Halo h = HaloState.PLAYERS.get(player.getId());
            if (h == null) continue;
            final long now = System.nanoTime();
            final float alpha = h.alpha(now);
            if (alpha <= 0.01F) continue;
            final float breath = HaloGeometry.breath(gt) * alpha;
            final float growth = HaloGeometry.radiusScale(alpha);

            double wx = Mth.lerp(pt, player.xOld, player.getX());
            double wy = Mth.lerp(pt, player.yOld, player.getY());
            double wz = Mth.lerp(pt, player.zOld, player.getZ());
            // Head pivot height of the scaled player model.
            final double pivotY = wy + 1.4071874999999998;
            final float yaw = Mth.rotLerp(pt, player.yHeadRotO, player.yHeadRot);
            final float pitch = Mth.lerp(pt, player.xRotO, player.getXRot());
            final Smooth s = smoothAngles(player.getId(), yaw, pitch);

            pose.pushPose();
            pose.translate(wx - cam.x, pivotY - cam.y, wz - cam.z);
            pose.mulPose(Axis.YP.rotationDegrees(-s.yaw));    // smoothed head rotation
            pose.mulPose(Axis.XP.rotationDegrees(s.pitch));
            // From the pivot up to just above the eyes, and back by the helmet-aware depth, in model scale.
            final double up = MODEL_SCALE * (player.getEyeHeight() + HEIGHT_ABOVE_EYES - WORLD_DROP) - 1.4071874999999998;
            // Negative Z is behind the head: 0.36 * 0.9375 = 0.3375 bare, or 0.49 * 0.9375 ≈ 0.459
            // with a helmet.
            pose.translate(0, up, -(player.getItemBySlot(EquipmentSlot.HEAD).isEmpty() ? WORLD_BACK_BARE : WORLD_BACK) * MODEL_SCALE);
            pose.mulPose(Axis.XP.rotationDegrees(-HaloGeometry.TILT_DEGREES));
            final float worldScale = growth * MODEL_SCALE;
            HaloGeometry.drawRingDepthOnly(buffer, pose, HaloGeometry.OUTER_TEXTURE,
                    HaloGeometry.outerRise(gt),
                    breath, worldScale, 1.0f);
            HaloGeometry.drawRingDepthOnly(buffer, pose, HaloGeometry.INNER_TEXTURE,
                    HaloGeometry.innerRise(gt),
                    breath, worldScale, 1.0f);
            pose.popPose();
        }

        // --- Placed blocks ---
        for (final Map.Entry<Long, HaloState.Halo> e : HaloState.BLOCKS.entrySet()) {
            final HaloState.Halo h = e.getValue();
            final float alpha = h.alpha(System.nanoTime());
            if (alpha <= 0.01F) continue;
            final BlockPos bp = BlockPos.of(e.getKey());
            final float breath = HaloGeometry.breath(gt) * alpha;
            final float growth = HaloGeometry.radiusScale(alpha);

            pose.pushPose();
            // The centre of the block in X and Z. Y is 1.15 - 0.08 = 1.07 above the block's base.
            pose.translate(bp.getX() + 0.5 - cam.x, bp.getY() + STANDEE_CENTRE_Y - HaloGeometry.DROP_OFFSET - cam.y, bp.getZ() + 0.5 - cam.z);
            // Track facing; once the state has no FACING (e.g. the block is gone) fall back to the last one seen.
            final BlockState st = mc.level.getBlockState(bp);
            final Direction f = st.hasProperty(HifumiAegisBlock.FACING)
                    ? st.getValue(HifumiAegisBlock.FACING)
                    : LAST_FACING.getOrDefault(e.getKey(), Direction.NORTH);
            // Remember the facing only while the state has one, so a broken block's halo keeps its
            // last orientation during the fade-out.
            if (st.hasProperty(HifumiAegisBlock.FACING)) LAST_FACING.put(e.getKey(), f);
            // Shift the halo against the facing direction.
            pose.translate(-f.getStepX() * HaloGeometry.BACK_OFFSET, 0, -f.getStepZ() * HaloGeometry.BACK_OFFSET);
            // Facing yaw, turned by 180 degrees for EAST and WEST.
            final float facingYaw = f.toYRot() + ((f == Direction.EAST || f == Direction.WEST) ? 180f : 0f);
            pose.mulPose(Axis.YP.rotationDegrees(facingYaw));
            pose.mulPose(Axis.XP.rotationDegrees(-HaloGeometry.TILT_DEGREES));
            HaloGeometry.drawRingDepthOnly(buffer, pose, HaloGeometry.OUTER_TEXTURE,
                    HaloGeometry.outerRise(gt),
                    breath, growth, 1.0f);
            HaloGeometry.drawRingDepthOnly(buffer, pose, HaloGeometry.INNER_TEXTURE,
                    HaloGeometry.innerRise(gt),
                    breath, growth, 1.0f);
            pose.popPose();
        }

        buffer.endBatch();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

}
