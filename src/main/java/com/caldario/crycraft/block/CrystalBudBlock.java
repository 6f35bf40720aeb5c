package com.caldario.crycraft.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * A family's crystal bud: the first link of the growth chain. It stands on a face like a
 * cluster (same {@link CrystalClusterBlock#FACING} and {@link CrystalClusterBlock#WATERLOGGED}
 * properties) and, on random ticks, grows into its family's cluster, keeping its facing and
 * water.
 */
public class CrystalBudBlock extends Block implements SimpleWaterloggedBlock {

    /** One random tick in this many grows the bud. */
    private static final int GROWTH_CHANCE = 5;
    /** Height (in pixels) and side inset of a bud. */
    private static final int BUD_HEIGHT = 4;
    private static final int BUD_INSET = 4;

    /** The cluster this bud becomes; resolved only when it grows, after registration. */
    private final DeferredHolder<Block, Block> cluster;

    public CrystalBudBlock(BlockBehaviour.Properties properties, DeferredHolder<Block, Block> cluster) {
        super(properties);
        this.cluster = cluster;
        registerDefaultState(stateDefinition.any()
                .setValue(CrystalClusterBlock.FACING, Direction.UP)
                .setValue(CrystalClusterBlock.WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CrystalClusterBlock.FACING, CrystalClusterBlock.WATERLOGGED);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (random.nextInt(GROWTH_CHANCE) != 0) {
            return;
        }
        BlockState grown = cluster.get().defaultBlockState();
        // The cluster takes over the bud's facing and water.
        if (grown.hasProperty(CrystalClusterBlock.FACING)) {
            grown = grown.setValue(CrystalClusterBlock.FACING, state.getValue(CrystalClusterBlock.FACING));
        }
        if (grown.hasProperty(CrystalClusterBlock.WATERLOGGED)) {
            grown = grown.setValue(CrystalClusterBlock.WATERLOGGED, state.getValue(CrystalClusterBlock.WATERLOGGED));
        }
        level.setBlock(pos, grown, Block.UPDATE_ALL);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return CrystalClusterBlock.shapeFor(state.getValue(CrystalClusterBlock.FACING), BUD_HEIGHT, BUD_INSET);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        boolean water = context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER;
        return defaultBlockState()
                .setValue(CrystalClusterBlock.FACING, context.getClickedFace())
                .setValue(CrystalClusterBlock.WATERLOGGED, water);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return CrystalClusterBlock.canAttach(level, pos, state.getValue(CrystalClusterBlock.FACING));
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (state.getValue(CrystalClusterBlock.WATERLOGGED)) {
            level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        if (direction == state.getValue(CrystalClusterBlock.FACING).getOpposite() && !canSurvive(state, level, pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return state.getValue(CrystalClusterBlock.WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }
}
