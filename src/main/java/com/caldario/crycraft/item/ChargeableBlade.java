package com.caldario.crycraft.item;

/**
 * Marker interface for chargeable blades.
 */
public interface ChargeableBlade {}
