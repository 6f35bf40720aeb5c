// Stand-in for Minecraft's LevelChunk, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
/** A 16-wide column of a level, read through to the level's blocks. */
public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }

    @Override
    public int getMinBuildHeight() {
        return level.getMinBuildHeight();
    }

    /** One section per 16 rows, from the lowest build height up. */
    @Override
    public LevelChunkSection[] getSections() {
        int count = level.getHeight() >> 4;
        LevelChunkSection[] sections = new LevelChunkSection[count];
        int lowest = level.getMinBuildHeight() >> 4;
        for (int i = 0; i < count; i++) {
            sections[i] = new LevelChunkSection(level, chunkPos.x, lowest + i, chunkPos.z);
        }
        return sections;
    }
}
