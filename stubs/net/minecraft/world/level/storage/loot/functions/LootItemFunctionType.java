// Stand-in for Minecraft's LootItemFunctionType, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.serialization.MapCodec;

/** The registered type of a loot function: the codec that reads it from loot-table JSON. */
public record LootItemFunctionType<T extends LootItemFunction>(MapCodec<T> codec) {
}
