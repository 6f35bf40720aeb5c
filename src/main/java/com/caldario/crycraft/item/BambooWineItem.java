package com.caldario.crycraft.item;

import net.minecraft.world.item.Item;

/** Bamboo Wine — a plain food with flavour lines; its nourishment is set where it is registered. */
public class BambooWineItem extends DescribedItem {
    public BambooWineItem(Item.Properties properties) {
        super(properties);
    }
}
