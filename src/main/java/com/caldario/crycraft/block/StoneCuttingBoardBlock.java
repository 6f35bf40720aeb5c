/*
 * Defines the cutting board block, whose only state is whether it is lit. It creates the board's
 * block entity, ticks it on the server only, and hands clicks to a shared menu-opening helper.
 * When the block is replaced by a different block, it drops the board's items first.
 */
package com.caldario.crycraft.block;

import com.caldario.crycraft.CryCraftMod;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The stone cutting board. Using it opens the board's menu; its
 * {@link StoneCuttingBoardBlockEntity} cuts the stone and keeps {@link #LIT} on while a cut
 * runs. It is also the crystal seekers' workstation.
 */
public class StoneCuttingBoardBlock extends BaseEntityBlock {

    public static final MapCodec<StoneCuttingBoardBlock> CODEC = simpleCodec(StoneCuttingBoardBlock::new);

    /** True while a cut is in progress; the board then gives light 7. */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public StoneCuttingBoardBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // This only works because createBlockStateDefinition adds LIT while the state definition
        // is being built. Boards start unlit.
        registerDefaultState(stateDefinition.any().setValue(LIT, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock draws nothing by default, so MODEL is needed for the block model to
        // show.
        return RenderShape.MODEL;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StoneCuttingBoardBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // Cutting runs on the server only.
        if (level.isClientSide) {
            return null;
        }
        // The helper returns null unless the type is the board's own, so serverTick is only bound
        // to this block entity.
        return createTickerHelper(type, CryCraftMod.STONE_CUTTING_BOARD_BLOCK_ENTITY.get(),
                StoneCuttingBoardBlockEntity::serverTick);
    }

    @Override
    public InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return PhotoBuyerBlock.openMenu(level, pos, player, StoneCuttingBoardBlockEntity.class);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The block check matters because serverTick switches LIT with setBlock. That swap keeps
        // the same block, so the items stay put instead of dropping on every light change.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof StoneCuttingBoardBlockEntity board) {
            Containers.dropContents(level, pos, board);
        }
        // The items are dropped before super removes the block entity, while it can still be read.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
