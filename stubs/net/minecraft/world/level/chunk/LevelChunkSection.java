// Stand-in for Minecraft's LevelChunkSection, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A 16x16x16 cube of a chunk, read through to the level's blocks. */
public class LevelChunkSection {
    private final Level level;
    private final int chunkX;
    private final int sectionY;
    private final int chunkZ;

    public LevelChunkSection(Level level, int chunkX, int sectionY, int chunkZ) {
        this.level = level;
        this.chunkX = chunkX;
        this.sectionY = sectionY;
        this.chunkZ = chunkZ;
    }

    /** The state at local coordinates 0..15. */
    public BlockState getBlockState(int x, int y, int z) {
        return level.getBlockState(new BlockPos((chunkX << 4) + x, (sectionY << 4) + y, (chunkZ << 4) + z));
    }

    public boolean hasOnlyAir() {
        return level.blocksInSection(chunkX, sectionY, chunkZ).isEmpty();
    }

    /** Whether any state present in the section (air included when the section is not full) matches. */
    public boolean maybeHas(Predicate<BlockState> predicate) {
        var positions = level.blocksInSection(chunkX, sectionY, chunkZ);
        if (positions.size() < 4096 && predicate.test(Blocks.AIR.defaultBlockState())) {
            return true;
        }
        for (BlockPos pos : positions) {
            if (predicate.test(level.getBlockState(pos))) {
                return true;
            }
        }
        return false;
    }
}
