package com.caldario.crycraft.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The polarizing table. Using it opens the {@link PolarizingTableBlockEntity}'s menu, where an
 * item and a crystal are combined into a polarized copy of the item.
 */
public class PolarizingTableBlock extends BaseEntityBlock {

    public static final MapCodec<PolarizingTableBlock> CODEC = simpleCodec(PolarizingTableBlock::new);

    public PolarizingTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PolarizingTableBlockEntity(pos, state);
    }

    @Override
    public InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return PhotoBuyerBlock.openMenu(level, pos, player, PolarizingTableBlockEntity.class);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof PolarizingTableBlockEntity table) {
            // Only the input and the crystal drop. The output slot holds a preview copy of the
            // input, which is not paid for until it is taken.
            for (int slot = 0; slot < PolarizingTableBlockEntity.SLOT_OUTPUT; slot++) {
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), table.removeItemNoUpdate(slot));
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
