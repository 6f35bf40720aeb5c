package com.caldario.crycraft.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Energy Aggregate Crystal — a battery. Its charge lives in {@link EnergyStorage} (a fresh one is
 * full) and shows as the item bar while it is below full.
 */
public class EnergyAggregateItem extends DescribedItem {
    /** Width of a full item bar, in pixels. */
    private static final int BAR_WIDTH = 13;
    private static final int BAR_COLOUR = 0xFFD23C;

    public EnergyAggregateItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return EnergyStorage.getEnergy(stack) < EnergyStorage.MAX_ENERGY;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // Example: 30000 of 60000 gives a bar 7 pixels wide (6.5 rounded).
        return Math.round((float) BAR_WIDTH * EnergyStorage.getEnergy(stack) / EnergyStorage.MAX_ENERGY);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return BAR_COLOUR;
    }
}
