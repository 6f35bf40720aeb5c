package com.caldario.crycraft.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The custom photo buyer block. Using it opens the custom photo commissions through its
 * {@link CustomPhotoBuyerBlockEntity}; breaking it drops the photo and payout it holds, as a
 * {@link PhotoBuyerBlock} does.
 */
public class CustomPhotoBuyerBlock extends PhotoBuyerBlock {

    public static final MapCodec<CustomPhotoBuyerBlock> CODEC = simpleCodec(CustomPhotoBuyerBlock::new);

    public CustomPhotoBuyerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CustomPhotoBuyerBlockEntity(pos, state);
    }
}
