package com.caldario.crycraft.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The silent lightning attractor: an attractor in every respect, with its own block entity type
 * so that the thunder of its strikes can be muted.
 */
public class SilentLightningAttractorBlock extends LightningAttractorBlock {

    public static final MapCodec<SilentLightningAttractorBlock> CODEC = simpleCodec(SilentLightningAttractorBlock::new);

    public SilentLightningAttractorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends LightningAttractorBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SilentLightningAttractorBlockEntity(pos, state);
    }
}
