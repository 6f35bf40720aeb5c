// Stand-in for Minecraft's LootTable, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.List;

/** Pools rolled one after another into a list of stacks. */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private final List<LootPool> pools;

    private LootTable(List<LootPool> pools) {
        this.pools = new ArrayList<>(pools);
    }

    public static Builder lootTable() {
        return new Builder();
    }

    /** NeoForge: adds a pool to a table while it loads. */
    public void addPool(LootPool pool) {
        if (this == EMPTY) {
            throw new IllegalStateException("Cannot add pools to the empty loot table");
        }
        pools.add(pool);
    }

    /** Rolls every pool with the level's random source. */
    public ObjectArrayList<net.minecraft.world.item.ItemStack> getRandomItems(LootParams params) {
        LootContext context = new LootContext(params, params.getLevel().getRandom());
        ObjectArrayList<net.minecraft.world.item.ItemStack> items = new ObjectArrayList<>();
        for (LootPool pool : pools) {
            pool.addRandomItems(items::add, context);
        }
        return items;
    }

    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();

        public LootTable build() {
            return new LootTable(pools);
        }
    }
}
