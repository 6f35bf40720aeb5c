// Stand-in for Minecraft's LootItemConditionType, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.MapCodec;

/** The registered type of a loot condition: the codec that reads it from loot-table JSON. */
public record LootItemConditionType(MapCodec<? extends LootItemCondition> codec) {
}
