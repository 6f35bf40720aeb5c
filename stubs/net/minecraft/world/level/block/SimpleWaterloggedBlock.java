// Stand-in for Minecraft's SimpleWaterloggedBlock, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.block;

/** Marks a block that can hold water in its WATERLOGGED property. */
public interface SimpleWaterloggedBlock {
}
