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
 * A bright spark left along a beam of light. It hangs where it is spawned, glows at full
 * brightness whatever the surrounding light, and shrinks and fades out over a short life while
 * animating through its sprite set.
 */
@OnlyIn(Dist.CLIENT)
public final class RaySparkParticle extends SimpleAnimatedParticle {
    /** Block light 15 and sky light 15 packed, so the spark ignores the world's light. */

    /** The size the spark starts at; it shrinks from here toward a third of it. */
    private final float startSize;

    private RaySparkParticle(ClientLevel level, double x, double y, double z,
                             double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        // No gravity: the spark stays on the ray.
        super(level, x, y, z, sprites, 0.0F);
        // The spawn speed is taken as given, with strong friction, so a spark barely drifts.
        this.friction = 0.7F;
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;
        this.hasPhysics = false;
        this.quadSize *= 0.8F;
        this.startSize = this.quadSize;
        // nextInt(5) gives 0 to 4, so the lifetime is 8 to 12 ticks.
        this.lifetime = 8 + this.random.nextInt(5);
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        // The share of life already spent: 0 at spawn, 1 at the end.
        float spent = Math.min(1.0F, (float) this.age / this.lifetime);
        // Shrinks to a third and fades to nothing over the lifetime.
        this.quadSize = this.startSize * (1.0F - spent * 2.0F / 3.0F);
        this.setAlpha(1.0F - spent);
    }

    @Override
    public int getLightColor(float partialTick) {
        return LightTexture.FULL_BRIGHT;
    }

    public static ParticleProvider<SimpleParticleType> provider(SpriteSet sprites) {
        // The particle type argument is unused; colour comes from the sprites.
        return (type, level, x, y, z, xSpeed, ySpeed, zSpeed) ->
                new RaySparkParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
    }
}
