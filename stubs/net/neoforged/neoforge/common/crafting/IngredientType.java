// Stand-in for NeoForge's IngredientType, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.common.crafting;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** The type of a custom ingredient: how it reads from recipe JSON and how it travels over the network. */
public record IngredientType<T extends ICustomIngredient>(MapCodec<T> codec,
                                                          StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
}
