package com.caldario.crycraft.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Abrasive tool used for polishing. It can only pay while it has durability left.
 */
public class PolishingAbrasiveItem extends DescribedItem {
    public static final int DURABILITY = 1200;
    public static final float TRANSFER_CHANCE = 0.5f;

    public PolishingAbrasiveItem(Properties properties) {
        super(properties);
    }

    public static boolean canPay(ItemStack stack) {
        // An item with a maximum damage of 0 can never pay, because 0 < 0 is false.
        return !stack.isEmpty()
                && stack.getItem() instanceof PolishingAbrasiveItem
                && stack.getDamageValue() < stack.getMaxDamage();
    }
}
