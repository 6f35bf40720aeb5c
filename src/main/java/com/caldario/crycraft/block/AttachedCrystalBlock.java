package com.caldario.crycraft.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A crystal that grows out of the face of the block it stands on, pointing {@link #FACING}, and
 * can sit under water. It breaks when its support goes. {@link CrystalClusterBlock} and
 * {@link CrystalBudBlock} differ only in their size (and the bud's growth).
 */
public abstract class AttachedCrystalBlock extends Block implements SimpleWaterloggedBlock {

    /** The direction the crystal points, away from its support. All six directions. */
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    /** Height (in pixels) and side inset of the crystal. */
    private final int height;
    private final int inset;

    protected AttachedCrystalBlock(BlockBehaviour.Properties properties, int height, int inset) {
        super(properties);
        this.height = height;
        this.inset = inset;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.UP).setValue(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, WATERLOGGED);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapeFor(state.getValue(FACING), height, inset);
    }

    /** Points away from the face it is placed against; under water it is waterlogged. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        boolean water = context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER;
        return defaultBlockState().setValue(FACING, context.getClickedFace()).setValue(WATERLOGGED, water);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return canAttach(level, pos, state.getValue(FACING));
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (state.getValue(WATERLOGGED)) {
            level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        // Losing the support block breaks the crystal.
        if (direction == state.getValue(FACING).getOpposite() && !canSurvive(state, level, pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    /** Whether the block behind a crystal pointing {@code facing} at {@code pos} holds it. */
    static boolean canAttach(LevelReader level, BlockPos pos, Direction facing) {
        BlockPos support = pos.relative(facing.getOpposite());
        return level.getBlockState(support).isFaceSturdy(level, support, facing);
    }

    /** The outline of a crystal {@code height} pixels long, inset {@code inset} pixels at the sides. */
    static VoxelShape shapeFor(Direction facing, int height, int inset) {
        int far = 16 - inset;
        return switch (facing) {
            case UP -> Block.box(inset, 0, inset, far, height, far);
            case DOWN -> Block.box(inset, 16 - height, inset, far, 16, far);
            case NORTH -> Block.box(inset, inset, 16 - height, far, far, 16);
            case SOUTH -> Block.box(inset, inset, 0, far, far, height);
            case EAST -> Block.box(0, inset, inset, height, far, far);
            case WEST -> Block.box(16 - height, inset, inset, 16, far, far);
        };
    }
}
