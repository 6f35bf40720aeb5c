package com.caldario.crycraft.block;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The block entity of a {@link GoldCrystalLanternBlock}, of the gold_crystal_lantern type. It
 * holds no state of its own.
 */
public class GoldCrystalLanternBlockEntity extends BlockEntity {

    public GoldCrystalLanternBlockEntity(BlockPos pos, BlockState state) {
        super(CryCraftMod.GOLD_CRYSTAL_LANTERN_BLOCK_ENTITY.get(), pos, state);
    }
}
