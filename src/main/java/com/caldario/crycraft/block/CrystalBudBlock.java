package com.caldario.crycraft.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * A family's crystal bud: the first link of the growth chain. It stands on a face like a
 * cluster (same {@link #FACING} and {@link #WATERLOGGED} properties) and, on random ticks, grows
 * into its family's cluster, keeping its facing and water.
 */
public class CrystalBudBlock extends AttachedCrystalBlock {

    /** One random tick in this many grows the bud. */
    private static final int GROWTH_CHANCE = 5;
    /** Height (in pixels) and side inset of a bud. */
    private static final int BUD_HEIGHT = 4;
    private static final int BUD_INSET = 4;

    /** The cluster this bud becomes; resolved only when it grows, after registration. */
    private final DeferredHolder<Block, Block> cluster;

    public CrystalBudBlock(BlockBehaviour.Properties properties, DeferredHolder<Block, Block> cluster) {
        super(properties, BUD_HEIGHT, BUD_INSET);
        this.cluster = cluster;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (random.nextInt(GROWTH_CHANCE) != 0) {
            return;
        }
        BlockState grown = cluster.get().defaultBlockState();
        // The cluster takes over the bud's facing and water.
        if (grown.hasProperty(FACING)) {
            grown = grown.setValue(FACING, state.getValue(FACING));
        }
        if (grown.hasProperty(WATERLOGGED)) {
            grown = grown.setValue(WATERLOGGED, state.getValue(WATERLOGGED));
        }
        level.setBlock(pos, grown, Block.UPDATE_ALL);
    }
}
