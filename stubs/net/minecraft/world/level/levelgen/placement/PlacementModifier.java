// Stand-in for Minecraft's PlacementModifier, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.levelgen.placement;

import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

/** Turns one position into the positions a feature is placed at. */
public abstract class PlacementModifier {
    public abstract Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos origin);

    public abstract PlacementModifierType<?> type();
}
