// Stand-in for Minecraft's LootItem, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

/** A loot entry that gives one of an item, changed by its functions. */
public class LootItem extends LootPoolEntryContainer {
    private final Item item;
    private final List<LootItemFunction> functions;

    private LootItem(Item item, List<LootItemFunction> functions) {
        this.item = item;
        this.functions = List.copyOf(functions);
    }

    @Override
    public ItemStack createStack(LootContext context) {
        ItemStack stack = new ItemStack(item);
        for (LootItemFunction function : functions) {
            stack = function.apply(stack, context);
        }
        return stack;
    }

    public static Builder lootTableItem(ItemLike item) {
        return new Builder(item.asItem());
    }

    /**
     * This builder has no setWeight, setQuality or when, unlike Minecraft's LootItem builder,
     * which adds weight, quality and conditions; every entry here has none of them.
     */
    public static class Builder extends LootPoolEntryContainer.Builder {
        private final Item item;
        private final List<LootItemFunction> functions = new ArrayList<>();

        private Builder(Item item) {
            this.item = item;
        }

        public Builder apply(LootItemFunction.Builder function) {
            functions.add(function.build());
            return this;
        }

        @Override
        public LootItem build() {
            return new LootItem(item, functions);
        }
    }
}
