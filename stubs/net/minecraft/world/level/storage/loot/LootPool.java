// Stand-in for Minecraft's LootPool, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

/** A number of rolls, each picking one entry at random, when all the pool's conditions pass. */
public class LootPool {
    private final List<LootPoolEntryContainer> entries;
    private final List<LootItemCondition> conditions;
    private final NumberProvider rolls;

    private LootPool(List<LootPoolEntryContainer> entries, List<LootItemCondition> conditions, NumberProvider rolls) {
        this.entries = List.copyOf(entries);
        this.conditions = List.copyOf(conditions);
        this.rolls = rolls;
    }

    public static Builder lootPool() {
        return new Builder();
    }

    public void addRandomItems(Consumer<ItemStack> output, LootContext context) {
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) {
                return;
            }
        }
        // Only these rolls count here; Minecraft adds bonus rolls scaled by the context's luck and
        // runs the pool's item functions on each stack.
        int count = rolls.getInt(context);
        for (int i = 0; i < count; i++) {
            addRandomItem(output, context);
        }
    }

    private void addRandomItem(Consumer<ItemStack> output, LootContext context) {
        if (entries.isEmpty()) {
            return;
        }
        // Uniform pick; Minecraft instead draws by entry weight and quality among the entries
        // whose conditions pass.
        LootPoolEntryContainer chosen = entries.get(entries.size() > 1 ? context.getRandom().nextInt(entries.size()) : 0);
        ItemStack stack = chosen.createStack(context);
        if (!stack.isEmpty()) {
            output.accept(stack);
        }
    }

    public static class Builder {
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private NumberProvider rolls = ConstantValue.exactly(1.0F);

        public Builder setRolls(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder add(LootPoolEntryContainer.Builder entry) {
            entries.add(entry.build());
            return this;
        }

        public Builder when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        public LootPool build() {
            return new LootPool(entries, conditions, rolls);
        }
    }
}
