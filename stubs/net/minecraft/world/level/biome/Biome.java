// Stand-in for Minecraft's Biome, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.biome;

/** A biome. The stand-in level has one biome everywhere; only its registry key is read. */
public class Biome {
}
