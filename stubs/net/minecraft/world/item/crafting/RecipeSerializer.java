// Stand-in for Minecraft's RecipeSerializer, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public interface RecipeSerializer<T extends Recipe<?>> {
    /** minecraft:smelting, read from data packs; recipes are not synced to clients in the stand-in. */
    RecipeSerializer<SmeltingRecipe> SMELTING_RECIPE = Registry.register(BuiltInRegistries.RECIPE_SERIALIZER,
            ResourceLocation.withDefaultNamespace("smelting"), new RecipeSerializer<SmeltingRecipe>() {
                @Override
                public MapCodec<SmeltingRecipe> codec() {
                    return SmeltingRecipe.CODEC;
                }

                @Override
                public StreamCodec<RegistryFriendlyByteBuf, SmeltingRecipe> streamCodec() {
                    throw new UnsupportedOperationException("smelting recipes are not synced in the stand-in");
                }
            });

    MapCodec<T> codec();

    StreamCodec<RegistryFriendlyByteBuf, T> streamCodec();
}
