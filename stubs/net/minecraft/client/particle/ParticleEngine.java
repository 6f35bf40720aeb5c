// Stand-in for Minecraft's ParticleEngine, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

/** The client's particle system; here only the sprite-set registration shape it accepts. */
public class ParticleEngine {
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
