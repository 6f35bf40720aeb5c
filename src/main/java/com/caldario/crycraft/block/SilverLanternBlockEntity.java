package com.caldario.crycraft.block;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.event.ExplosionGuard;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One silver lantern's explosion protection, kept in step with the block's
 * lit state and dropped when the block entity is removed.
 */
public class SilverLanternBlockEntity extends BlockEntity {

    // How often, in ticks, the protection is brought in line with the lit state.
    private static final int REFRESH_INTERVAL_TICKS = 40;

    public SilverLanternBlockEntity(BlockPos pos, BlockState state) {
        super(CryCraftMod.SILVER_LANTERN_BLOCK_ENTITY.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state,
                                  SilverLanternBlockEntity blockEntity) {
        // Only game ticks divisible by 40 do work. A change in lit state can take up to 40 ticks
        // to reach the guard, and all lanterns refresh on the same tick.
        if (level.getGameTime() % REFRESH_INTERVAL_TICKS != 0L) {
            return;
        }
        if (CrystalLanternBlock.isEnabled(state)) {
            // The ticker exists only on the server, so the level here is a ServerLevel.
            ExplosionGuard.protect((ServerLevel) level, pos);
        } else {
            ExplosionGuard.unprotect((ServerLevel) level, pos);
        }
    }

    @Override
    public void setRemoved() {
        // Protection is dropped at once on removal, not at the next refresh. On the client there
        // is nothing to drop.
        if (level instanceof ServerLevel serverLevel) {
            ExplosionGuard.unprotect(serverLevel, worldPosition);
        }
        super.setRemoved();
    }
}
