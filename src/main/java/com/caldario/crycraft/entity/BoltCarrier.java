package com.caldario.crycraft.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * An entity that carries crystal bolts: its bolt data, age, id and position.
 */
public interface BoltCarrier {
    CompoundTag bolts();
    int ageInTicks();
    /**
     * getId() and position() carry Entity's own signatures, so an Entity subclass already provides
     * them.
     */
    int getId();
    Vec3 position();

    /** The carrier as an {@link Entity}. */
    Entity asEntity();
}
