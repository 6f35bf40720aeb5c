package com.caldario.crycraft.block;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The block entity of a placed Hifumi Aegis standee. It records whether the standee is set to
 * attack; the standee's ward skips a standee that is not. A standee attacks unless its saved
 * data says otherwise.
 */
public class HifumiAegisBlockEntity extends BlockEntity {

    private static final String TAG_ATTACKING = "Attacking";

    private boolean attacking = true;

    public HifumiAegisBlockEntity(BlockPos pos, BlockState state) {
        super(CryCraftMod.HIFUMI_AEGIS_BLOCK_ENTITY.get(), pos, state);
    }

    /** Whether this standee is set to attack hostile mobs. */
    public boolean isAttacking() {
        return attacking;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean(TAG_ATTACKING, attacking);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // An absent key keeps the default: the standee attacks.
        attacking = !tag.contains(TAG_ATTACKING) || tag.getBoolean(TAG_ATTACKING);
    }
}
