package com.caldario.crycraft.client;

import com.caldario.crycraft.item.CameraItem;
import com.caldario.crycraft.item.CrystalFamilies;
import com.caldario.crycraft.network.CameraPhotoPacket;
import com.caldario.crycraft.network.CryCraftNetwork;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Takes a photo when the camera requests a shot: after the level is rendered, the centred square
 * of the main render target is scaled down into a {@value #SIZE}x{@value #SIZE} texture, read
 * back, quantized to map palette bytes and sent to the server together with the creatures and
 * crystals seen in the shot.
 */
@EventBusSubscriber(modid = "crycraft", value = Dist.CLIENT)
public final class CameraCapture {
    /** Side of the frame. */
    private static final int SIZE = 128;

    private static final int SAMPLES = 32;
    private static final double REACH = 64.0;

    /**
     * -1 means not yet created. ensureTarget creates both once, and nothing here deletes them.
     */
    private static int framebuffer = -1;
    private static int texture = -1;

    private CameraCapture() {
    }

    /**
     * Runs ahead of lower-priority listeners of the same event, so drawing they add at this stage
     * is not in the photo.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;
        // Checked after the stage test, so a request is only taken on the AFTER_LEVEL pass.
        if (!CameraItem.takeShotRequest()) return;
        capture(event.getProjectionMatrix(), event.getCamera());
    }

    private static void capture(org.joml.Matrix4f projection, Camera camera) {
        Minecraft minecraft = Minecraft.getInstance();
        RenderTarget main = minecraft.getMainRenderTarget();

        // The largest square the window contains, centered.
        int side = Math.min(main.width, main.height);
        // Example: 1920x1080 gives side 1080, offsetX 420, offsetY 0.
        int offsetX = (main.width - side) / 2;
        int offsetY = (main.height - side) / 2;

        // How much of the projection's frustum the square covers, and the camera basis; the
        // half-extents of the view are read back off the projection matrix.
        float halfAcross = main.width >= main.height ? (float) side / main.width : 1.0F;
        float halfUp = main.width >= main.height ? 1.0F : (float) side / main.height;
        // For a perspective matrix, 1 / m00 and 1 / m11 are the tangents of the half view angles
        // across and up. The basis vectors are copied into new vectors.
        Shot shot = new Shot(
                halfAcross, halfUp,
                1.0F / projection.m00(), 1.0F / projection.m11(),
                new org.joml.Vector3f(camera.getLookVector()),
                new org.joml.Vector3f(camera.getLeftVector()),
                new org.joml.Vector3f(camera.getUpVector()),
                camera.getPosition());
        ensureTarget();

        // Four bytes per pixel: 128 * 128 * 4 = 65536 bytes.
        ByteBuffer pixels = BufferUtils.createByteBuffer(SIZE * SIZE * 4);
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.frameBufferId);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, framebuffer);
        // The linear blit scales the square down to 128x128 in one step. GL reads rows from the
        // bottom, so the buffer starts with the bottom row of the frame.
        GL30.glBlitFramebuffer(offsetX, offsetY, offsetX + side, offsetY + side,
                0, 0, SIZE, SIZE, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_LINEAR);
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, framebuffer);
        GL11.glReadPixels(0, 0, SIZE, SIZE, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        // Makes the main target the draw target again, so rendering after this stage reaches the
        // screen.
        main.bindWrite(true);

        // Pixels and both lists come from the same frame.
        CryCraftNetwork.sendToServer(new CameraPhotoPacket(
                MapPalette.quantize(pixels, SIZE),
                creaturesInView(shot),
                crystalsInView(shot)));
    }

    /** The shot's view: what {@link #inShot} tests against, gathered once. */
    private record Shot(float halfAcross, float halfUp,
                        float halfWidth, float halfHeight, org.joml.Vector3f look,
                        org.joml.Vector3f left, org.joml.Vector3f up,
                        net.minecraft.world.phys.Vec3 eye) {
    }

    /**
     * Distinct entity type keys of the entities in the shot, excluding dropped items and
     * experience orbs.
     */
    private static List<String> creaturesInView(Shot shot) {
        List<String> keys = new ArrayList<>();
        forEachInView(shot, entity -> {
            // Drops and orbs are not creatures. Dropped crystals are reported by crystalsInView
            // instead.
            if (entity instanceof ItemEntity || entity instanceof ExperienceOrb) return;
            String key = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
            // Each type key at most once, in first-seen order.
            if (!keys.contains(key)) keys.add(key);
        });
        return keys;
    }

    /**
     * Crystals in the shot: our crystal items lying dropped in view, then the crystal blocks
     * reported by {@link CrystalSight}.
     */
    private static List<String> crystalsInView(Shot shot) {
        List<String> keys = new ArrayList<>();
        forEachInView(shot, entity -> {
            // Crystal keys are not deduplicated: two dropped stacks of one crystal add the key
            // twice. Block keys follow the item keys.
            if (entity instanceof ItemEntity item && isOurCrystal(item.getItem())) {
                keys.add(BuiltInRegistries.ITEM.getKey(item.getItem().getItem()).toString());
            }
        });
        for (CrystalSight.Seen seen : CrystalSight.inPicture(shot.halfAcross(), shot.halfUp(),
                shot.halfWidth(), shot.halfHeight())) {
            keys.add(BuiltInRegistries.BLOCK.getKey(seen.state().getBlock()).toString());
        }
        return keys;
    }

    /** Visits the entities rendered this frame that are in the frustum, inside the shot and in
     *  line of sight of the player. */
    private static void forEachInView(Shot shot, Consumer<Entity> visit) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level == null) return;

        Frustum frustum = minecraft.levelRenderer.getFrustum();
        Player player = minecraft.player;
        for (Entity entity : level.entitiesForRendering()) {
            // The photographer is never in their own shot.
            if (entity == player) continue;
            // The frustum test runs first and skips off-screen entities before the per-corner
            // projection.
            if (!frustum.isVisible(entity.getBoundingBox())) continue;
            if (!inShot(entity, shot)) continue;
            // With no local player nothing passes, so nothing is visited.
            if (player == null || !player.hasLineOfSight(entity)) continue;
            visit.accept(entity);
        }
    }

    private static boolean inShot(Entity entity, Shot shot) {
        AABB box = entity.getBoundingBox();
        float minAcross = Float.MAX_VALUE, maxAcross = -Float.MAX_VALUE;
        float minUp = Float.MAX_VALUE, maxUp = -Float.MAX_VALUE;
        // Bits 0, 1 and 2 of i pick min or max in x, y and z, covering all eight corners.
        for (int i = 0; i < 8; i++) {
            org.joml.Vector3f corner = new org.joml.Vector3f(
                    (float) ((i & 1) == 0 ? box.minX : box.maxX),
                    (float) ((i & 2) == 0 ? box.minY : box.maxY),
                    (float) ((i & 4) == 0 ? box.minZ : box.maxZ));
            corner.sub((float) shot.eye().x, (float) shot.eye().y, (float) shot.eye().z);
            // Depth along the look vector. Dividing by it below projects the corner onto the view
            // plane.
            float depth = corner.dot(shot.look());
            // A corner at or behind the eye means the box reaches the camera: count it as in.
            if (depth <= 0.05F) return true;
            float across = corner.dot(shot.left()) / depth / shot.halfWidth();
            float up = corner.dot(shot.up()) / depth / shot.halfHeight();
            minAcross = Math.min(minAcross, across);
            maxAcross = Math.max(maxAcross, across);
            minUp = Math.min(minUp, up);
            maxUp = Math.max(maxUp, up);
        }
        // The projected box overlaps the square of the shot.
        return maxAcross >= -shot.halfAcross() && minAcross <= shot.halfAcross()
                && maxUp >= -shot.halfUp() && minUp <= shot.halfUp();
    }

    private static boolean isOurCrystal(ItemStack stack) {
        for (CrystalFamilies.Family family : CrystalFamilies.all()) {
            // Any family's crystal counts; with no families the result is false.
            if (stack.is(family.crystal().get())) return true;
        }
        return false;
    }

    private static void ensureTarget() {
        // Created on the first capture only; later shots reuse the texture and framebuffer.
        if (framebuffer != -1) return;
        framebuffer = GL30.glGenFramebuffers();
        texture = GL30.glGenTextures();
        GlStateManager._bindTexture(texture);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, SIZE, SIZE, 0,
                GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GlStateManager._bindTexture(0);

        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0,
                GL11.GL_TEXTURE_2D, texture, 0);
        // Unbinds, so later rendering does not draw into this target.
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
    }
}
