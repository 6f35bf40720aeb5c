// Stand-in for Minecraft's ServerLevelAccessor, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();
}
