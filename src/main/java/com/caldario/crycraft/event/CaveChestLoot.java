/*
 * Appends two independent pools to the abandoned mineshaft and simple dungeon chest tables when
 * they load. Each pool rolls once behind its own chance condition and picks one entry from its
 * item list, with a uniform stack size. The two pools are checked separately, so a chest can get a
 * bud, a stone, both or neither.
 */
package com.caldario.crycraft.event;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.LootTableLoadEvent;

/** Adds crystal buds and rare stones to mineshaft and dungeon chests. */
@EventBusSubscriber(modid = "crycraft")
public final class CaveChestLoot {
    /**
     * Only these two vanilla tables are extended, and each receives both pools.
     */
    private static final ResourceLocation ABANDONED_MINESHAFT =
            ResourceLocation.fromNamespaceAndPath("minecraft", "chests/abandoned_mineshaft");
    private static final ResourceLocation SIMPLE_DUNGEON =
            ResourceLocation.fromNamespaceAndPath("minecraft", "chests/simple_dungeon");

    // Chance and stack size of the crystal bud pool.
    private static final float BUD_CHANCE = 0.16F;
    /**
     * Bounds handed to the uniform count generator for every bud entry.
     */
    private static final int BUD_MIN = 1;
    private static final int BUD_MAX = 3;
    // The stones are rarer still.
    private static final float STONE_CHANCE = 0.08F;
    /**
     * Bounds of the stone stacks, which draw at 8% against the buds' 16%.
     */
    private static final int STONE_MIN = 1;
    private static final int STONE_MAX = 2;

    private CaveChestLoot() {}

    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        // Every other table passes through unchanged.
        if (!ABANDONED_MINESHAFT.equals(event.getName()) && !SIMPLE_DUNGEON.equals(event.getName())) return;

        // The condition on the builder gates the whole pool. The entries keep the default equal
        // weight, so each of the nine buds turns up in about 0.16 / 9 ≈ 1.8% of chests.
        LootPool.Builder buds = LootPool.lootPool()
                .setRolls(ConstantValue.exactly(1.0F))
                .when(LootItemRandomChanceCondition.randomChance(BUD_CHANCE));
        // Each bud gets its own entry with the same count function. Adding a bud to this array
        // lowers every other bud's share of the 16%.
        for (Item bud : new Item[]{
                CryCraftMod.PEARL_CRYSTAL_BUD_ITEM.get(),
                CryCraftMod.RUBY_CRYSTAL_BUD_ITEM.get(),
                CryCraftMod.GOLD_CRYSTAL_BUD_ITEM.get(),
                CryCraftMod.SILVER_CRYSTAL_BUD_ITEM.get(),
                CryCraftMod.WIND_CRYSTAL_BUD_ITEM.get(),
                CryCraftMod.PRISM_CRYSTAL_BUD_ITEM.get(),
                CryCraftMod.EMBER_CRYSTAL_BUD_ITEM.get(),
                CryCraftMod.VOID_CRYSTAL_BUD_ITEM.get(),
                CryCraftMod.ONYX_CRYSTAL_BUD_ITEM.get()
        }) {
            buds.add(LootItem.lootTableItem(bud)
                    .apply(SetItemCountFunction.setCount(UniformGenerator.between(BUD_MIN, BUD_MAX))));
        }

        // The stone pool has its 8% chance split over three equal entries, about 2.7% each per
        // chest.
        LootPool.Builder stones = LootPool.lootPool()
                .setRolls(ConstantValue.exactly(1.0F))
                .when(LootItemRandomChanceCondition.randomChance(STONE_CHANCE));
        for (Item stone : new Item[]{
                CryCraftMod.WONDER_STONE.get(),
                CryCraftMod.STRANGE_STONE.get(),
                CryCraftMod.EXOTIC_STONE.get()
        }) {
            stones.add(LootItem.lootTableItem(stone)
                    .apply(SetItemCountFunction.setCount(UniformGenerator.between(STONE_MIN, STONE_MAX))));
        }

        // Both pools are added next to the vanilla ones, leaving the chest's usual loot intact.
        event.getTable().addPool(buds.build());
        event.getTable().addPool(stones.build());
    }
}
