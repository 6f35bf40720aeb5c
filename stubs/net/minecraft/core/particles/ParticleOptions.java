// Stand-in for Minecraft's ParticleOptions, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
