package com.caldario.crycraft.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Quaternionf;

/**
 * A short-lived, bright mote drawn as two quads aimed along its velocity.
 */
@OnlyIn(Dist.CLIENT)
public final class VibrationMoteParticle extends TextureSheetParticle {
    /** Ticks to live. */
    private static final int LIFETIME = 12;

    private final SpriteSet sprites;
    // Heading: yaw in the horizontal plane, pitch out of it; the old values
    // are kept for interpolation.
    private float yaw, yawOld, pitch, pitchOld;

    private VibrationMoteParticle(ClientLevel level, double x, double y, double z,
                                  double vx, double vy, double vz, SpriteSet sprites) {
        // The superclass constructor jitters the velocity, which is why the exact values are
        // reassigned below.
        super(level, x, y, z, vx, vy, vz);
        this.sprites = sprites;
        this.quadSize = 0.30F;
        this.lifetime = LIFETIME;
        this.gravity = 0.0F;
        this.hasPhysics = false; // no collisions
        this.setAlpha(1.0F);
        this.xd = vx; this.yd = vy; this.zd = vz;
        aim();
        // Setting the old heading equal to the new one stops the first frame interpolating from
        // zero.
        this.yawOld = this.yaw; this.pitchOld = this.pitch;
        this.setSpriteFromAge(sprites);
    }

    private void aim() {
        yawOld = yaw; pitchOld = pitch;
        double vx = this.xd, vy = this.yd, vz = this.zd;
        double horiz = Math.sqrt(vx * vx + vz * vz);
        // Below a speed of about 0.001 per tick the direction is unreliable, and atan2(0, 0) would
        // snap the heading to zero.
        if (vx * vx + vy * vy + vz * vz < 1e-6) return; // parked: hold the last heading
        // Yaw is measured from +Z toward +X.
        yaw = (float) Mth.atan2(vx, vz);
        pitch = (float) Mth.atan2(vy, horiz);
    }

    @Override
    public void render(com.mojang.blaze3d.vertex.VertexConsumer buf, Camera camera, float partialTicks) {
        float yaw1 = Mth.lerp(partialTicks, yawOld, yaw);
        // +π/2 lays the quad along the heading.
        float pitch1 = Mth.lerp(partialTicks, pitchOld, pitch) + (float) (Math.PI / 2.0);
        Quaternionf q = new Quaternionf();
        // Two quads, the second turned half a turn so it faces the other way.
        q.rotationY(yaw1).rotateX(-pitch1); renderRotatedQuad(buf, camera, q, partialTicks);
        q.rotationY(yaw1 + (float) Math.PI).rotateX(pitch1); renderRotatedQuad(buf, camera, q, partialTicks);
    }

    @Override
    public int getLightColor(float partialTick) {
        // Block light 15, sky light 0, so the mote ignores the surrounding light.
        return 0xF0; // full block light
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    public void tick() {
        // Movement happens first, so aim sees the updated velocity and shifts the current heading
        // into the old one.
        super.tick();
        aim();
        this.setSpriteFromAge(this.sprites); // animate the sprite by age
    }

    public static ParticleProvider<SimpleParticleType> provider(SpriteSet sprites) {
        // Particle options are ignored. Every mote shares the same sprite set.
        return (opts, level, x, y, z, vx, vy, vz) ->
                new VibrationMoteParticle(level, x, y, z, vx, vy, vz, sprites);
    }
}
