/*
 * Crafts the Realm Crystal from exactly one single-item crystal per family, in any slot order. The
 * constructor builds the ingredient list from CrystalFamilies, one entry per family, and matches
 * consumes that list slot by slot. Neither codec stores ingredients: the serializer carries only
 * group, category and result, and the list is rebuilt from CrystalFamilies each time a recipe is
 * constructed.
 */
package com.caldario.crycraft.recipe;

import com.caldario.crycraft.item.CrystalFamilies;
import com.caldario.crycraft.item.PlainCrystalIngredient;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * Crafts the Realm Crystal in a 3x3 (or larger) grid from exactly one
 * crystal of every family, each slot holding a single item, in any order.
 */
public class RealmCrystalRecipe implements CraftingRecipe {
    /**
     * Minimum grid side, so a 2x2 grid can never hold this recipe.
     */
    private static final int GRID_SIZE = 3;

    private final String group;
    private final CraftingBookCategory category;
    /**
     * One entry per family, in CrystalFamilies.all() order; matches relies on its size being the
     * family count.
     */
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    public RealmCrystalRecipe(String group, CraftingBookCategory category, ItemStack result) {
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = NonNullList.create();
        // Ingredients come from the family list, not from recipe data, so adding a family changes
        // the recipe's slot count.
        for (CrystalFamilies.Family family : CrystalFamilies.all()) {
            ingredients.add(
                new PlainCrystalIngredient(family.crystal().get(), true, null).toVanilla()
            );
        }
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // The slot count must equal the family count, empty slots included.
        if (input.size() != ingredients.size()) {
            return false;
        }
        // Working copy, so each match can remove the ingredient it used without touching the
        // shared list.
        List<Ingredient> remaining = new ArrayList<>(ingredients);
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            // An empty slot has count 0 and a stack of two has count 2, so both fail here.
            if (stack.getCount() != 1) {
                return false;
            }
            // Takes the first unused ingredient that accepts the stack. If the only ingredient
            // that accepted this stack was already taken by an earlier slot, it finds nothing and
            // the recipe fails.
            if (!consume(remaining, stack)) {
                return false;
            }
        }
        // Sizes are equal and each slot removes exactly one entry, so reaching here means every
        // ingredient was used once.
        return remaining.isEmpty();
    }

    /** Removes the first ingredient matching the stack; false if none does. */
    private static boolean consume(List<Ingredient> remaining, ItemStack stack) {
        Iterator<Ingredient> it = remaining.iterator();
        while (it.hasNext()) {
            if (it.next().test(stack)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // Copied so that changes the crafting output makes to the returned stack never reach the
        // stored result.
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width >= GRID_SIZE && height >= GRID_SIZE;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // Returns the stored instance itself, so callers must not modify it.
        return result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        // Returns the live list, not a copy.
        return ingredients;
    }

    @Override
    public ItemStack getToastSymbol() {
        return new ItemStack(Blocks.CRAFTING_TABLE);
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public CraftingBookCategory category() {
        return category;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return Serializer.INSTANCE;
    }

    /** Codec-based serializer for the group, category and result. */
    public static class Serializer implements RecipeSerializer<RealmCrystalRecipe> {
        public static final Serializer INSTANCE = new Serializer();

        /**
         * JSON result format: an item id and an optional count that defaults to 1. Other stack
         * data cannot be written in JSON.
         */
        private static final Codec<ItemStack> RESULT = RecordCodecBuilder.create(instance -> instance.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").forGetter(ItemStack::getItem),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount)
        ).apply(instance, ItemStack::new));

        /**
         * Field order matches the (group, category, result) constructor; ingredients are absent
         * because the constructor derives them.
         */
        private static final MapCodec<RealmCrystalRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.STRING.optionalFieldOf("group", "").forGetter(r -> r.group),
            CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC).forGetter(r -> r.category),
            RESULT.fieldOf("result").forGetter(r -> r.result)
        ).apply(instance, RealmCrystalRecipe::new));

        @Override
        public MapCodec<RealmCrystalRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, RealmCrystalRecipe> streamCodec() {
            // Write and read must keep the same order: group, category, result. Unlike JSON, the
            // network form uses the full ItemStack stream codec.
            return StreamCodec.of(
                (buf, recipe) -> {
                    buf.writeUtf(recipe.group);
                    buf.writeEnum(recipe.category);
                    ItemStack.STREAM_CODEC.encode(buf, recipe.result);
                },
                buf -> {
                    String group = buf.readUtf();
                    CraftingBookCategory category = buf.readEnum(CraftingBookCategory.class);
                    ItemStack result = ItemStack.STREAM_CODEC.decode(buf);
                    return new RealmCrystalRecipe(group, category, result);
                }
            );
        }
    }
}
