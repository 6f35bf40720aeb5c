// Stand-in for Minecraft's LevelAccessor, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public interface LevelAccessor extends LevelReader {
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    boolean removeBlock(BlockPos pos, boolean movedByPiston);

    /** Asks for a fluid tick at the position; the stand-in simulates no fluid flow, so nothing is queued. */
    default void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
    }

    RandomSource getRandom();

    MinecraftServer getServer();

    long getGameTime();
}
