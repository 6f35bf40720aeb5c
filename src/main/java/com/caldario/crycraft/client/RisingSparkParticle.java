package com.caldario.crycraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SimpleAnimatedParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * A spark that rises rather than falling: it is created with a negative gravity and an extra
 * upward lift on top of its spawn velocity, and friction slows its motion each tick.
 */
public final class RisingSparkParticle extends SimpleAnimatedParticle {

    /** Negative, so the spark accelerates upward. */
    private static final float RISING_GRAVITY = -0.09F;

    /** Flat upward lift added to every spark's initial vertical speed. */
    private static final double LIFT = 0.06D;

    private RisingSparkParticle(ClientLevel world, double x, double y, double z, double vx, double vy, double vz, SpriteSet sprites, float red, float green, float blue) {
        // The gravity is passed in negative, so the spark is pulled upward.
        super(world, x, y, z, sprites, RISING_GRAVITY);
        // Velocity is multiplied by 0.92 each tick, so the spark slows as it climbs.
        this.friction = 0.92F;
        this.xd = vx;
        // A spark spawned with no vertical speed still starts rising at 0.06.
        this.yd = vy + LIFT;
        this.zd = vz;
        this.quadSize *= 0.6F;
        // Lives 30 to 43 ticks, because nextInt(14) gives 0 to 13.
        this.lifetime = 30 + this.random.nextInt(14);
        this.setSpriteFromAge(sprites);
        this.setColor(red, green, blue);
    }

    /**
     * Each tint gets its own provider; the colour is fixed for every spark it makes.
     */
    private static ParticleProvider<SimpleParticleType> provider(SpriteSet sprites, float red, float green, float blue) {
        return (type, world, x, y, z, vX, vY, vZ) -> new RisingSparkParticle(world, x, y, z, vX, vY, vZ, sprites, red, green, blue);
    }

    /** Gold-tinted sparks. */
    public static ParticleProvider<SimpleParticleType> gold(SpriteSet sprites) {
        return provider(sprites, 1.0F, 0.85F, 0.45F);
    }

    /** White sparks. */
    public static ParticleProvider<SimpleParticleType> white(SpriteSet sprites) {
        return provider(sprites, 1.0F, 1.0F, 1.0F);
    }
}
