package com.caldario.crycraft.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The gold crystal lantern. It carries its own block entity type,
 * {@link GoldCrystalLanternBlockEntity}, apart from the other lanterns' shared one.
 */
public class GoldCrystalLanternBlock extends CrystalLanternBlock implements EntityBlock {

    public GoldCrystalLanternBlock(BlockBehaviour.Properties properties, int color) {
        super(properties, color);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GoldCrystalLanternBlockEntity(pos, state);
    }
}
