// Stand-in for Minecraft's SimpleAnimatedParticle, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

/** A sheet particle that steps through its sprite set as it ages. */
public class SimpleAnimatedParticle extends TextureSheetParticle {
    protected final SpriteSet sprites;

    protected SimpleAnimatedParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites, float gravity) {
        super(level, x, y, z);
        this.gravity = gravity;
        this.sprites = sprites;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    public void tick() {
        super.tick();
        setSpriteFromAge(sprites);
    }
}
