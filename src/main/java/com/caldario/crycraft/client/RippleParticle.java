package com.caldario.crycraft.client;

import com.caldario.crycraft.particle.RippleParticleOptions;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Quaternionf;

/**
 * A ring particle that travels to a fixed {@code destination}, arriving exactly when its lifetime
 * ends. Each tick it covers an equal share of the remaining distance:
 *
 * <pre>
 *   x ← lerp(1/ticksLeft, x, destination.x)          ; y and z likewise
 * </pre>
 *
 * The ring is rendered from its own yaw and pitch (facing its direction of travel) rather than
 * billboarded towards the camera, as two quads facing opposite ways.
 */
@OnlyIn(Dist.CLIENT)
public final class RippleParticle extends TextureSheetParticle {

    private final SpriteSet sprites;
    private final Vec3 destination;
    private final int arrivalInTicks;

    /** Facing state, interpolated by the renderer across a tick. */
    private float yaw;
    private float yawOld;
    private float pitch;
    private float pitchOld;

    private RippleParticle(ClientLevel level, double x, double y, double z, RippleParticleOptions options, SpriteSet sprites) {
        super(level, x, y, z, 0.0, 0.0, 0.0);
        this.sprites = sprites;
        this.destination = options.destination();
        // At least one tick of travel.
        this.arrivalInTicks = Math.max(1, options.arrivalInTicks());

        this.quadSize = 0.30F;
        // The lifetime equals the travel time, so removal follows arrival.
        this.lifetime = arrivalInTicks;
        this.gravity = 0.0F;
        this.hasPhysics = false;
        this.setAlpha(1.0F);
        // Faces the destination from the spawn point before the previous facing is seeded below.
        aim(destination.subtract(x, y, z));
        // Seed the previous facing so the first frames don't interpolate from a zero facing.
        yawOld = yaw;
        pitchOld = pitch;
        this.setSpriteFromAge(sprites);
    }

    /** Aims the ring along a direction vector; a near-zero vector keeps the current facing. */
    private void aim(Vec3 motion) {
        // The previous facing is saved even when the facing is kept, so the renderer interpolates
        // between two equal values.
        yawOld = yaw;
        pitchOld = pitch;
        double dx = motion.x;
        double dy = motion.y;
        double dz = motion.z;
        // For a vector shorter than 1e-4, atan2 would snap the facing to zero, so the current
        // facing is kept.
        if (dx * dx + dy * dy + dz * dz < 1.0E-8D) {
            return;
        }
        // Yaw is the heading in the horizontal plane; pitch is the elevation above that plane,
        // both in radians.
        yaw = (float) Mth.atan2(dx, dz);
        pitch = (float) Mth.atan2(dy, Math.sqrt(dx * dx + dz * dz));
    }

    /** Moves an equal share of the remaining distance towards the destination. */
    private void advance() {
        // With lifetime 4 the steps are 1/3, 1/2 and 1. Each covers a third of the original
        // distance, and the third tick lands on the destination.
        int ticksLeft = this.lifetime - this.age;
        // Guards the division below once age has reached the lifetime.
        if (ticksLeft <= 0) {
            return;
        }
        double step = 1.0D / ticksLeft;
        x = Mth.lerp(step, x, destination.x);
        y = Mth.lerp(step, y, destination.y);
        z = Mth.lerp(step, z, destination.z);
        this.setPos(x, y, z);
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        float yawNow = Mth.lerp(partialTick, yawOld, yaw);
        // A quarter turn is added to the travel pitch before the rotation is built.
        float pitchNow = Mth.lerp(partialTick, pitchOld, pitch) + (float) (Math.PI / 2.0D);
        Quaternionf rotation = new Quaternionf();

        // Two distinct rotations, so the ring is visible from both of its sides.
        rotation.rotationY(yawNow).rotateX(-pitchNow).rotateZ((float) Math.PI);
        this.renderRotatedQuad(buffer, camera, rotation, partialTick);

        rotation.rotationY(-(float) Math.PI + yawNow).rotateX(pitchNow).rotateZ((float) Math.PI);
        this.renderRotatedQuad(buffer, camera, rotation, partialTick);
    }

    @Override
    public int getLightColor(float partialTick) {
        // Fixed full block light, so the ring ignores the darkness around it.
        return 240;
    }

    @Override
    public ParticleRenderType getRenderType() {
        // The translucent sheet is needed for the alpha set in the constructor to take effect.
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    public void tick() {
        // Records the previous position before moving, so rendering interpolates from it.
        this.xo = x;
        this.yo = y;
        this.zo = z;

        // The comparison uses the age before the increment.
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }

        // Move, then face what is left of the way to the destination.
        advance();
        aim(destination.subtract(x, y, z));
        this.setSpriteFromAge(this.sprites);
    }

    public static ParticleProvider<RippleParticleOptions> provider(SpriteSet sprites) {
        return (options, level, x, y, z, xSpeed, ySpeed, zSpeed) -> {
            // Any failure while building the particle is printed, and null is returned instead of
            // a particle.
            try {
                return new RippleParticle(level, x, y, z, options, sprites);
            } catch (Throwable fault) {
                fault.printStackTrace();
                return null;
            }
        };
    }
}
