package com.caldario.crycraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SimpleAnimatedParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.SimpleParticleType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * A mote of gathering charge: it drifts slowly upward from its spawn velocity, glows at full
 * brightness and fades out in its last third of life. Its colour comes from its sprites.
 */
@OnlyIn(Dist.CLIENT)
public final class PurpleChargeParticle extends SimpleAnimatedParticle {
    /** Negative, so the mote drifts upward. */
    private static final float RISING_GRAVITY = -0.02F;
    /** Block light 15 and sky light 15 packed. */

    private PurpleChargeParticle(ClientLevel level, double x, double y, double z,
                                 double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z, sprites, RISING_GRAVITY);
        // Velocity is multiplied by 0.9 each tick, so a thrown mote soon hangs in the air.
        this.friction = 0.9F;
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;
        this.quadSize *= 0.7F;
        // nextInt(10) gives 0 to 9, so the lifetime is 20 to 29 ticks.
        this.lifetime = 20 + this.random.nextInt(10);
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        float spent = Math.min(1.0F, (float) this.age / this.lifetime);
        // Opaque for two thirds of the life, then a linear fade: at 5/6 the alpha is 0.5.
        this.setAlpha(spent < 2.0F / 3.0F ? 1.0F : 3.0F * (1.0F - spent));
    }

    @Override
    public int getLightColor(float partialTick) {
        return LightTexture.FULL_BRIGHT;
    }

    public static ParticleProvider<SimpleParticleType> provider(SpriteSet sprites) {
        // The particle type argument is unused; every mote gets the same look.
        return (type, level, x, y, z, xSpeed, ySpeed, zSpeed) ->
                new PurpleChargeParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
    }
}
