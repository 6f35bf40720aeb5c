// Stand-in for Minecraft's SmeltingRecipe, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A furnace recipe: one ingredient cooks into the result over cookingTime ticks. */
public class SmeltingRecipe implements Recipe<SingleRecipeInput> {
    /** A data pack's smelting recipe: an {"item": id} ingredient, a result stack, experience and cooking time. */
    static final MapCodec<SmeltingRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.STRING.optionalFieldOf("group", "").forGetter(SmeltingRecipe::getGroup),
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").codec()
                    .xmap(item -> Ingredient.of(item), ingredient -> ingredient.getItems()[0].getItem())
                    .fieldOf("ingredient").forGetter(recipe -> recipe.ingredient),
            ItemStack.CODEC.fieldOf("result").forGetter(recipe -> recipe.result),
            Codec.FLOAT.optionalFieldOf("experience", 0.0F).forGetter(SmeltingRecipe::getExperience),
            Codec.INT.optionalFieldOf("cookingtime", 200).forGetter(SmeltingRecipe::getCookingTime)
    ).apply(instance, SmeltingRecipe::new));

    /**
     * The ingredient arrives through CODEC, which reads only an {"item": id} object and writes
     * back the first item; Minecraft's ingredient codec also accepts tags and lists, and its
     * smelting codec has a category field that this one lacks.
     */
    private final String group;
    private final Ingredient ingredient;
    private final ItemStack result;
    private final float experience;
    private final int cookingTime;

    public SmeltingRecipe(String group, Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        this.group = group;
        this.ingredient = ingredient;
        this.result = result;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        return ingredient.test(input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public String getGroup() {
        return group;
    }

    public float getExperience() {
        return experience;
    }

    public int getCookingTime() {
        return cookingTime;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SMELTING_RECIPE;
    }

    @Override
    public RecipeType<?> getType() {
        return RecipeType.SMELTING;
    }
}
