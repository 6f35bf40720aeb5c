// Stand-in for Minecraft's ServerChunkCache, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

/** The server level's chunks. Every chunk of the stand-in level counts as loaded. */
public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public LevelChunk getChunkNow(int chunkX, int chunkZ) {
        return new LevelChunk(level, new ChunkPos(chunkX, chunkZ));
    }
}
