package com.caldario.crycraft.block;

/**
 * The two energy furnace tiers. The tier is fixed by the block and reaches the block entity
 * through {@link EnergyFurnaceBlockEntity#factory}; lightning turns a BASIC furnace into an
 * OVERCHARGED one.
 */
public enum EnergyFurnaceTier {
    BASIC,
    OVERCHARGED
}
