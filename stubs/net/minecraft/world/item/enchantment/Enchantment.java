// Stand-in for Minecraft's Enchantment, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A data-driven enchantment: its name, its highest level and the items it goes on (null tag = any). */
public class Enchantment {
    private final Component description;
    private final int maxLevel;
    private final TagKey<Item> supportedItems;

    public Enchantment(Component description, int maxLevel, TagKey<Item> supportedItems) {
        this.description = description;
        this.maxLevel = maxLevel;
        this.supportedItems = supportedItems;
    }

    public Component description() {
        return description;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public boolean isSupportedItem(ItemStack stack) {
        return supportedItems == null || stack.is(supportedItems);
    }

}
