/*
 * A crystal lantern block that carries a SilverLanternBlockEntity and hands it a server-side
 * ticker. All other behaviour, including the colour passed to the constructor, comes from
 * CrystalLanternBlock.
 */
package com.caldario.crycraft.block;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A crystal lantern with a silver lantern block entity, which is ticked on
 * the server.
 */
public class SilverCrystalLanternBlock extends CrystalLanternBlock implements EntityBlock {

    public SilverCrystalLanternBlock(BlockBehaviour.Properties properties, int baseBlazeColor) {
        super(properties, baseBlazeColor);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SilverLanternBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is given on the client or for any other entity type. This is what keeps the
        // cast below limited to the silver lantern's own entity.
        if (level.isClientSide || type != CryCraftMod.SILVER_LANTERN_BLOCK_ENTITY.get()) {
            return null;
        }
        return (tickLevel, pos, tickState, blockEntity) ->
                SilverLanternBlockEntity.serverTick(tickLevel, pos, tickState, (SilverLanternBlockEntity) blockEntity);
    }
}
