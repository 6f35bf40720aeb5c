/*
 * Client particle that can only be built through the gold and silver providers. Each provider
 * closes over a fixed tint and the sprite set. The private constructor takes the spawn velocity,
 * applies strong friction and a random lifetime, and shows the frame for age zero at once.
 */
package com.caldario.crycraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SimpleAnimatedParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * A tinted amulet spark that lives 60 to 71 ticks, slowing quickly and animating through its
 * sprite set.
 */
@OnlyIn(Dist.CLIENT)
public final class AmuletSparkParticle extends SimpleAnimatedParticle {
    private AmuletSparkParticle(ClientLevel level, double x, double y, double z,
                                 double xSpeed, double ySpeed, double zSpeed,
                                 SpriteSet sprites, float r, float g, float b) {
        super(level, x, y, z, sprites, 1.25F);
        // Velocity is multiplied by 0.6 each tick, so after five ticks a spark keeps about 8% of
        // its launch speed (0.6^5 ≈ 0.078).
        this.friction = 0.6F;
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;
        this.quadSize *= 0.75F;
        // nextInt(12) returns 0 to 11, which gives the 60 to 71 tick range.
        this.lifetime = 60 + this.random.nextInt(12);
        // Picks the frame for age zero now instead of waiting for the first tick to set a sprite.
        this.setSpriteFromAge(sprites);
        this.setColor(r, g, b);
    }

    /** Provider for sparks of the given colour. */
    private static ParticleProvider<SimpleParticleType> provider(SpriteSet sprites,
                                                                 float r, float g, float b) {
        // The particle type argument is ignored. Only the captured tint and sprites differ between
        // providers.
        return (type, level, x, y, z, xSpeed, ySpeed, zSpeed) ->
                new AmuletSparkParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites, r, g, b);
    }

    /** Gold-tinted sparks. */
    public static ParticleProvider<SimpleParticleType> gold(SpriteSet sprites) {
        return provider(sprites, 1.0F, 0.85F, 0.45F);
    }

    /** Silver-tinted sparks. */
    public static ParticleProvider<SimpleParticleType> silver(SpriteSet sprites) {
        return provider(sprites, 0.88F, 0.91F, 0.96F);
    }
}
