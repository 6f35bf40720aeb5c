// Stand-in for Minecraft's SingleQuadParticle, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A particle drawn as one square quad of side 2 × quadSize, facing by a rotation. */
public abstract class SingleQuadParticle extends Particle {
    protected float quadSize = 0.1F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        Quaternionf facing = new Quaternionf();
        Vector3f look = camera.getLookVector();
        facing.rotationTo(new Vector3f(0.0F, 0.0F, -1.0F), look);
        renderRotatedQuad(buffer, camera, facing, partialTick);
    }

    /** Writes the quad's four corners, relative to the camera, turned by the rotation. */
    protected void renderRotatedQuad(VertexConsumer buffer, Camera camera, Quaternionf rotation, float partialTick) {
        Vec3 cam = camera.getPosition();
        float px = (float) (Mth.lerp(partialTick, xo, x) - cam.x());
        float py = (float) (Mth.lerp(partialTick, yo, y) - cam.y());
        float pz = (float) (Mth.lerp(partialTick, zo, z) - cam.z());
        float size = quadSize;
        int light = getLightColor(partialTick);
        corner(buffer, rotation, px, py, pz, 1.0F, -1.0F, size, getU1(), getV1(), light);
        corner(buffer, rotation, px, py, pz, 1.0F, 1.0F, size, getU1(), getV0(), light);
        corner(buffer, rotation, px, py, pz, -1.0F, 1.0F, size, getU0(), getV0(), light);
        corner(buffer, rotation, px, py, pz, -1.0F, -1.0F, size, getU0(), getV1(), light);
    }

    private void corner(VertexConsumer buffer, Quaternionf rotation, float px, float py, float pz,
                        float cx, float cy, float size, float u, float v, int light) {
        Vector3f offset = new Vector3f(cx, cy, 0.0F).rotate(rotation).mul(size).add(px, py, pz);
        buffer.addVertex(offset.x(), offset.y(), offset.z()).setUv(u, v).setColor(rCol, gCol, bCol, alpha).setLight(light);
    }

    protected abstract float getU0();

    protected abstract float getU1();

    protected abstract float getV0();

    protected abstract float getV1();
}
