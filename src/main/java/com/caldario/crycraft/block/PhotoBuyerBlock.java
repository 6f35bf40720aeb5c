package com.caldario.crycraft.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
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
 * The photo buyer block. Using it opens the daily photo bounties through its
 * {@link PhotoBuyerBlockEntity}; breaking it drops the photo and payout it holds.
 */
public class PhotoBuyerBlock extends BaseEntityBlock {

    public static final MapCodec<PhotoBuyerBlock> CODEC = simpleCodec(PhotoBuyerBlock::new);

    public PhotoBuyerBlock(BlockBehaviour.Properties properties) {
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
        return new PhotoBuyerBlockEntity(pos, state);
    }

    @Override
    public InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return openMenu(level, pos, player, PhotoBuyerBlockEntity.class);
    }

    /**
     * Opens the menu of the block entity at {@code pos} if it is a {@code type}; shared by the
     * blocks whose block entity is their menu.
     */
    static InteractionResult openMenu(Level level, BlockPos pos, Player player, Class<? extends MenuProvider> type) {
        // The client just reports success; the server opens the menu.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (type.isInstance(blockEntity) && player instanceof ServerPlayer serverPlayer) {
            // The client menu finds the block entity again from this position.
            serverPlayer.openMenu(type.cast(blockEntity), (RegistryFriendlyByteBuf buf) -> buf.writeBlockPos(pos));
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof PhotoBuyerBlockEntity buyer) {
            Containers.dropContents(level, pos, buyer);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
