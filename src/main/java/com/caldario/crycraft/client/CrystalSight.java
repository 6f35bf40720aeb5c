/*
 * Finds crystal blocks the camera can see by casting a square grid of rays from the camera and
 * keeping each distinct hit block that CrystalFamilies counts as crystal. inView casts 32 by 32
 * rays up to 64 blocks across the whole screen. inPicture casts 64 by 64 rays up to 96 blocks over
 * a caller-given fraction of a caller-given frame. nearest picks the closest result from inView.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.item.CrystalFamilies;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class CrystalSight {
    private CrystalSight() {}
    private static final int WHISPER_SAMPLES = 32;
    private static final int PHOTO_SAMPLES = 64;
    private static final double WHISPER_REACH = 64.0;
    private static final double PHOTO_REACH = 96.0;

    public record Seen(BlockPos pos, BlockState state) {}

    /**
     * For a standard perspective matrix, 1/m00 and 1/m11 are the half-width and half-height of the
     * view plane at distance 1, so the grid covers the full screen.
     */
    public static List<Seen> inView() {
        Matrix4f projection = RenderSystem.getProjectionMatrix();
        return cast(1.0F, 1.0F, WHISPER_SAMPLES, WHISPER_REACH,
                1.0F / projection.m00(), 1.0F / projection.m11());
    }

    /**
     * halfAcross and halfUp scale halfWidth and halfHeight; values of 1 cover the whole frame, and
     * 0.5 covers its middle half.
     */
    public static List<Seen> inPicture(float halfAcross, float halfUp, float halfWidth, float halfHeight) {
        return cast(halfAcross, halfUp, PHOTO_SAMPLES, PHOTO_REACH, halfWidth, halfHeight);
    }

    private static List<Seen> cast(float halfAcross, float halfUp, int samples, double reach,
            float halfWidth, float halfHeight) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level == null || minecraft.player == null) {
            return List.of();
        }

        Camera camera = minecraft.gameRenderer.getMainCamera();
        Vec3 eye = camera.getPosition();
        Set<BlockPos> seen = new HashSet<>();
        List<Seen> found = new ArrayList<>();
        for (int row = 0; row < samples; row++) {
            for (int column = 0; column < samples; column++) {
                // fx runs from 0 at the first column to 1 at the last; a single sample is centred.
                float fx = samples > 1 ? (float) column / (samples - 1) : 0.5F;
                float fy = samples > 1 ? (float) row / (samples - 1) : 0.5F;
                // With 32 samples, column 0 gives -halfWidth*halfAcross and column 31 gives
                // +halfWidth*halfAcross. The left vector is negated below to point right.
                float cameraRight = (fx * 2.0F - 1.0F) * halfWidth * halfAcross;
                float cameraUp = (fy * 2.0F - 1.0F) * halfHeight * halfUp;
                Vector3f direction = new Vector3f(camera.getLookVector())
                        .add(new Vector3f(camera.getLeftVector()).mul(-cameraRight))
                        .add(new Vector3f(camera.getUpVector()).mul(cameraUp))
                        .normalize();

                Vec3 target = eye.add(direction.x() * reach, direction.y() * reach, direction.z() * reach);
                BlockHitResult hit = level.clip(new ClipContext(eye, target,
                        ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, minecraft.player));
                // Each block is checked once even when many rays hit it, and non-crystal blocks
                // are remembered too. Results follow row-major order of first hit.
                if (hit.getType() == HitResult.Type.BLOCK && seen.add(hit.getBlockPos())) {
                    BlockState state = level.getBlockState(hit.getBlockPos());
                    if (CrystalFamilies.isCrystal(state)) {
                        found.add(new Seen(hit.getBlockPos(), state));
                    }
                }
            }
        }
        return found;
    }
    
    /**
     * Compares squared distances from the camera to block centres and returns null when nothing is
     * seen; on a tie the earlier result wins.
     */
    @Nullable
    public static Seen nearest() {
        Vec3 eye = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        Seen nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (Seen seen : inView()) {
            double d = eye.distanceToSqr(Vec3.atCenterOf(seen.pos()));
            if (d < nearestDistance) {
                nearestDistance = d;
                nearest = seen;
            }
        }
        return nearest;
    }
}
