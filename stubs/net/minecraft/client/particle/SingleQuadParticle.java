// Stand-in for Minecraft's SingleQuadParticle, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

import org.joml.Quaternionf;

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
    }

    /** Draws the quad turned by the rotation: a draw call draws nothing here. */
    protected void renderRotatedQuad(VertexConsumer buffer, Camera camera, Quaternionf rotation, float partialTick) {
    }
}
