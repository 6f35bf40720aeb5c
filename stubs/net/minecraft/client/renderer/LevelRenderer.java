// Stand-in for Minecraft's LevelRenderer, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** The world renderer: its view frustum and the static helpers the mod calls. */
public class LevelRenderer {
    private final Frustum frustum = new Frustum(new org.joml.Matrix4f(), new org.joml.Matrix4f());

    public Frustum getFrustum() {
        return frustum;
    }

    /**
     * Packed light at a position. The stand-in level keeps no light values, so every position
     * reads as open sky (sky 15) with no block light.
     */
    public static int getLightColor(Level level, BlockPos pos) {
        return LightTexture.pack(0, 15);
    }

    /** Draws the twelve edges of the box: a draw call draws nothing here. */
    public static void renderLineBox(PoseStack poseStack, VertexConsumer consumer, AABB box,
                                     float r, float g, float b, float a) {
    }
}
