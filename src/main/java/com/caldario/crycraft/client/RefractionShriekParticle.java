package com.caldario.crycraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.SimpleParticleType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * One pulse of a shriek beam. The shrieks lay these every half block along their line, so each
 * pulse stays where it is put, swells outward and fades while stepping through its sprite set.
 * The refraction and frost shrieks share this class; each looks different only through the
 * sprites of its own particle type.
 */
@OnlyIn(Dist.CLIENT)
public final class RefractionShriekParticle extends TextureSheetParticle {
    /** Ticks to live. */
    private static final int LIFETIME = 14;
    /** Size at spawn. */
    private static final float START_SIZE = 0.25F;
    /** Size reached at the end of life. */
    private static final float END_SIZE = 0.6F;
    /** Block light 15 and sky light 15 packed. */

    private final SpriteSet sprites;

    private RefractionShriekParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.lifetime = LIFETIME;
        this.gravity = 0.0F;
        this.hasPhysics = false;
        // Fixed in place: the beam's shape comes from where the pulses are laid, not from motion.
        this.xd = 0.0D;
        this.yd = 0.0D;
        this.zd = 0.0D;
        this.quadSize = START_SIZE;
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        float spent = Math.min(1.0F, (float) this.age / this.lifetime);
        // Linear swell, for example halfway through the size is 0.425.
        this.quadSize = START_SIZE + (END_SIZE - START_SIZE) * spent;
        // Full strength for the first half, then a linear fade to nothing.
        this.setAlpha(spent < 0.5F ? 1.0F : 2.0F * (1.0F - spent));
        this.setSpriteFromAge(this.sprites);
    }

    @Override
    public int getLightColor(float partialTick) {
        return LightTexture.FULL_BRIGHT;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static ParticleProvider<SimpleParticleType> provider(SpriteSet sprites) {
        // Speeds are ignored; the shrieks send every pulse with zero speed anyway.
        return (type, level, x, y, z, xSpeed, ySpeed, zSpeed) ->
                new RefractionShriekParticle(level, x, y, z, sprites);
    }
}
