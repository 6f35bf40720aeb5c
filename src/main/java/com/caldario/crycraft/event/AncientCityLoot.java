/*
 * Hooks loot table loading and appends one extra pool to two vanilla Ancient City chest tables,
 * leaving every other table untouched. The pool rolls once behind a random-chance condition, so a
 * chest gets either nothing extra or exactly one template.
 */
package com.caldario.crycraft.event;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.LootTableLoadEvent;

/**
 * Adds a rare (~12%) pool with one Onyx smithing template to the Ancient City
 * chests and ice boxes.
 */
@EventBusSubscriber(modid = "crycraft")
public final class AncientCityLoot {
    /**
     * Vanilla table identifiers, compared against the name of the table being loaded; both tables
     * get the same pool.
     */
    private static final ResourceLocation ANCIENT_CITY =
            ResourceLocation.fromNamespaceAndPath("minecraft", "chests/ancient_city");
    private static final ResourceLocation ANCIENT_CITY_ICE_BOX =
            ResourceLocation.fromNamespaceAndPath("minecraft", "chests/ancient_city_ice_box");
    /** Chance that the template pool rolls at all. */
    private static final float CHANCE = 0.12F;

    /**
     * Holds only static event handlers, so it is never instantiated.
     */
    private AncientCityLoot() {}

    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        // The handler runs for every table load, so this check keeps the pool off all the other
        // tables.
        if (!ANCIENT_CITY.equals(event.getName()) && !ANCIENT_CITY_ICE_BOX.equals(event.getName())) return;

        // The chance condition gates the whole pool, not the entry. With CHANCE 0.12, about 12 in
        // 100 chests roll the single entry, and the count function pins that stack to one.
        LootPool pool = LootPool.lootPool()
                .setRolls(ConstantValue.exactly(1.0F))
                .add(LootItem.lootTableItem(CryCraftMod.ONYX_SMITHING_TEMPLATE.get())
                        .apply(SetItemCountFunction.setCount(ConstantValue.exactly(1.0F))))
                .when(LootItemRandomChanceCondition.randomChance(CHANCE))
                .build();
        // Appended beside the vanilla pools, so the chest's usual loot is still generated on its
        // own.
        event.getTable().addPool(pool);
    }
}
