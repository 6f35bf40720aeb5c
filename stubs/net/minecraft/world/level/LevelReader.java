// Stand-in for Minecraft's LevelReader, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    int getMinBuildHeight();

    /** The number of block rows between the lowest and highest buildable y. */
    int getHeight();

    default int getMaxBuildHeight() {
        return getMinBuildHeight() + getHeight();
    }

    default boolean isOutsideBuildHeight(int y) {
        return y < getMinBuildHeight() || y >= getMaxBuildHeight();
    }

    default boolean isOutsideBuildHeight(BlockPos pos) {
        return isOutsideBuildHeight(pos.getY());
    }

    /** One above the highest block in the column that the heightmap counts, or the lowest y when there is none. */
    int getHeight(Heightmap.Types type, int x, int z);

    boolean isClientSide();

    RegistryAccess registryAccess();

    default boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    default boolean hasChunkAt(BlockPos pos) {
        return !isOutsideBuildHeight(pos);
    }
}
