// Stand-in for Minecraft's Frustum, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

/** The view volume from projection × model-view, tested against boxes as given. */
public class Frustum {
    private final FrustumIntersection intersection = new FrustumIntersection();

    public Frustum(Matrix4f modelView, Matrix4f projection) {
        intersection.set(new Matrix4f(projection).mul(modelView));
    }

    public boolean isVisible(AABB box) {
        return intersection.testAab(
                (float) box.minX, (float) box.minY, (float) box.minZ,
                (float) box.maxX, (float) box.maxY, (float) box.maxZ);
    }
}
