// Stand-in for Minecraft's ItemCost, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item.trading;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPredicate;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** A price: an item, a count and the components a paid stack must carry. */
public record ItemCost(Holder<Item> item, int count, DataComponentPredicate components, ItemStack itemStack) {
    public ItemCost(ItemLike item, int count) {
        this(item.asItem().builtInRegistryHolder(), count, DataComponentPredicate.EMPTY);
    }

    public ItemCost(Holder<Item> item, int count, DataComponentPredicate components) {
        this(item, count, components, createStack(item, count, components));
    }

    private static ItemStack createStack(Holder<Item> item, int count, DataComponentPredicate components) {
        ItemStack stack = new ItemStack(item, count);
        stack.applyComponents(components.asPatch());
        return stack;
    }

    public boolean test(ItemStack stack) {
        return stack.is(item.value()) && components.test(stack.getComponents());
    }
}
