// Stand-in for Minecraft's WorldGenLevel, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
}
