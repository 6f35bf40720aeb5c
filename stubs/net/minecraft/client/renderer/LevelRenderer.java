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

    /** Writes the twelve edges of the box as line pairs. */
    public static void renderLineBox(PoseStack poseStack, VertexConsumer consumer, AABB box,
                                     float r, float g, float b, float a) {
        PoseStack.Pose pose = poseStack.last();
        float x0 = (float) box.minX;
        float y0 = (float) box.minY;
        float z0 = (float) box.minZ;
        float x1 = (float) box.maxX;
        float y1 = (float) box.maxY;
        float z1 = (float) box.maxZ;
        float[][] edges = {
                {x0, y0, z0, x1, y0, z0}, {x0, y0, z0, x0, y1, z0}, {x0, y0, z0, x0, y0, z1},
                {x1, y0, z0, x1, y1, z0}, {x1, y0, z0, x1, y0, z1}, {x0, y1, z0, x1, y1, z0},
                {x0, y1, z0, x0, y1, z1}, {x0, y0, z1, x1, y0, z1}, {x0, y0, z1, x0, y1, z1},
                {x1, y1, z0, x1, y1, z1}, {x0, y1, z1, x1, y1, z1}, {x1, y0, z1, x1, y1, z1}
        };
        for (float[] e : edges) {
            float nx = e[3] - e[0];
            float ny = e[4] - e[1];
            float nz = e[5] - e[2];
            consumer.addVertex(pose, e[0], e[1], e[2]).setColor(r, g, b, a).setNormal(pose, nx, ny, nz);
            consumer.addVertex(pose, e[3], e[4], e[5]).setColor(r, g, b, a).setNormal(pose, nx, ny, nz);
        }
    }
}
