/*
 * A lightning attractor block entity that differs from its parent only in being created under the
 * silent attractor's registered block entity type.
 */
package com.caldario.crycraft.block;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class SilentLightningAttractorBlockEntity extends LightningAttractorBlockEntity {

    public SilentLightningAttractorBlockEntity(BlockPos pos, BlockState state) {
        super(CryCraftMod.SILENT_LIGHTNING_ATTRACTOR_BLOCK_ENTITY.get(), pos, state);
    }
}
