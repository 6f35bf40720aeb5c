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

    /** Adds the twelve edges of the box to the consumer, two vertices each. */
    public static void renderLineBox(PoseStack poseStack, VertexConsumer consumer, AABB box,
                                     float r, float g, float b, float a) {
        double[] xs = {box.minX, box.maxX}, ys = {box.minY, box.maxY}, zs = {box.minZ, box.maxZ};
        for (int corner = 0; corner < 8; corner++) {
            for (int axis = 0; axis < 3; axis++) {
                // Each edge runs from a corner whose bit for the axis is clear to the one with it set.
                if ((corner >> axis & 1) != 0) continue;
                int other = corner | 1 << axis;
                for (int end : new int[] {corner, other}) {
                    consumer.addVertex(poseStack.last(), (float) xs[end & 1], (float) ys[end >> 1 & 1], (float) zs[end >> 2 & 1])
                            .setColor(r, g, b, a).setNormal(poseStack.last(), axis == 0 ? 1 : 0, axis == 1 ? 1 : 0, axis == 2 ? 1 : 0);
                }
            }
        }
    }
}
