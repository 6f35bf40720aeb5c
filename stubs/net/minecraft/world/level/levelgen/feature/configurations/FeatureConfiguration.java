// Stand-in for Minecraft's FeatureConfiguration, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {
}
