/*
 * Basic tier of the energy furnace: the codec rebuilds the block from its properties alone, and
 * both the parent block and the block entity are given EnergyFurnaceTier.BASIC, so the block and
 * its entity report the same tier.
 */
package com.caldario.crycraft.block;

import com.caldario.crycraft.CryCraftMod;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class EnergyFurnaceBlock extends AbstractEnergyFurnaceBlock {
    public static final MapCodec<EnergyFurnaceBlock> CODEC = simpleCodec(EnergyFurnaceBlock::new);

    @Override
    protected MapCodec<? extends AbstractEnergyFurnaceBlock> codec() {
        return CODEC;
    }

    public EnergyFurnaceBlock(BlockBehaviour.Properties properties) {
        super(properties, EnergyFurnaceTier.BASIC);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The block entity type is taken from the mod's registered supplier at creation time.
        return new EnergyFurnaceBlockEntity(CryCraftMod.ENERGY_FURNACE_BLOCK_ENTITY.get(), pos, state, EnergyFurnaceTier.BASIC);
    }
}
