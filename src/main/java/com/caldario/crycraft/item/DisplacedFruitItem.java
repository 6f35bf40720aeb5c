package com.caldario.crycraft.item;

import net.minecraft.world.item.Item;

/** Displaced Fruit — a plain food with flavour lines; its nourishment is set where it is registered. */
public class DisplacedFruitItem extends DescribedItem {
    public DisplacedFruitItem(Item.Properties properties) {
        super(properties);
    }
}
