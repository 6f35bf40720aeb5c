// Stand-in for Minecraft's ChunkAccess, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public abstract class ChunkAccess {
    protected final ChunkPos chunkPos;

    protected ChunkAccess(ChunkPos chunkPos) {
        this.chunkPos = chunkPos;
    }

    public ChunkPos getPos() {
        return chunkPos;
    }

    public abstract LevelChunkSection[] getSections();

    public abstract int getMinBuildHeight();
}
