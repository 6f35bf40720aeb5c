/*
 * Defines the lantern block variant that gets a CrystalLanternBlockEntity for each placed block
 * and ticks it server-side. Each tick is forwarded to the entity's static serverTick, which checks
 * the enabled flag and applies the lantern's effect.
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
 * A crystal lantern that runs a {@link CrystalLanternBlockEntity}, which applies the lantern's
 * effects. The ticker only runs server-side and only for this one block entity type.
 */
public class ActiveCrystalLanternBlock extends CrystalLanternBlock implements EntityBlock {

    public ActiveCrystalLanternBlock(BlockBehaviour.Properties properties, int color) {
        super(properties, color);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CrystalLanternBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is returned on the client or for any other block entity type, so the cast in
        // the lambda only ever sees lantern entities.
        if (level.isClientSide || type != CryCraftMod.CRYSTAL_LANTERN_BLOCK_ENTITY.get()) {
            return null;
        }
        // The lambda passes through the current state, so serverTick reads the enabled flag fresh
        // on each tick.
        return (ticking, pos, stateAt, entity) ->
                CrystalLanternBlockEntity.serverTick(ticking, pos, stateAt, (CrystalLanternBlockEntity) entity);
    }
}
