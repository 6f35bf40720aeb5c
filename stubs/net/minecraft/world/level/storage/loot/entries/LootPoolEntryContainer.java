// Stand-in for Minecraft's LootPoolEntryContainer, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** One choice in a loot pool: its weight, its conditions and the stack it gives. */
public abstract class LootPoolEntryContainer {
    protected final List<LootItemCondition> conditions;
    protected final int weight;

    protected LootPoolEntryContainer(List<LootItemCondition> conditions, int weight) {
        this.conditions = List.copyOf(conditions);
        this.weight = weight;
    }

    public int getWeight() {
        return weight;
    }

    public boolean canRun(LootContext context) {
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) {
                return false;
            }
        }
        return true;
    }

    /** The stack this entry gives (may be empty). */
    public abstract ItemStack createStack(LootContext context);

    public abstract static class Builder<T extends Builder<T>> {
        protected final List<LootItemCondition> conditions = new ArrayList<>();
        protected int weight = 1;

        protected abstract T getThis();

        public abstract LootPoolEntryContainer build();
    }
}
