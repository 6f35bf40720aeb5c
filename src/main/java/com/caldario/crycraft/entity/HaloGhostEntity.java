/*
 * A marker entity that holds a block position and a yaw and returns both through accessors. The
 * positioned constructor centres it over that block.
 */
package com.caldario.crycraft.entity;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Marker;
import net.minecraft.world.level.Level;

public class HaloGhostEntity extends Marker {

    /**
     * Stays at the origin when the registry constructor is used.
     */
    private BlockPos standeePos = BlockPos.ZERO;

    private float haloYaw;

    public HaloGhostEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public HaloGhostEntity(Level level, BlockPos standeePos, float haloYaw) {
        this(CryCraftMod.HALO_GHOST.get(), level);
        // Kept as an immutable copy, so later changes to a mutable argument don't move it.
        this.standeePos = standeePos.immutable();
        this.haloYaw = haloYaw;
        // Centred on the block, 1.15 blocks above its base.
        setPos(standeePos.getX() + 0.5, standeePos.getY() + 1.15, standeePos.getZ() + 0.5);
    }

    public BlockPos standeePos() {
        return standeePos;
    }

    public float haloYaw() {
        return haloYaw;
    }
}
