package com.caldario.crycraft.item;

/**
 * Marker interface for chargeable pickaxes.
 */
public interface ChargeablePick {}
