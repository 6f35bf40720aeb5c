// Stand-in for Minecraft's PotionBrewing, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/** The brewing recipes: input + ingredient gives output. */
public class PotionBrewing {
    private final List<Recipe> recipes;

    PotionBrewing(List<Recipe> recipes) {
        this.recipes = List.copyOf(recipes);
    }

    /** The brewed result of the ingredient on the input, or EMPTY when no recipe fits. */
    public ItemStack mix(ItemStack ingredient, ItemStack input) {
        for (Recipe recipe : recipes) {
            if (recipe.input().test(input) && recipe.ingredient().test(ingredient)) {
                return recipe.output().copy();
            }
        }
        return ItemStack.EMPTY;
    }

    public record Recipe(Ingredient input, Ingredient ingredient, ItemStack output) {
    }

    public static class Builder {
        private final List<Recipe> recipes = new ArrayList<>();

        public Builder() {
        }

        /** NeoForge's addition: a recipe from an input, an ingredient and an output stack. */
        public void addRecipe(Ingredient input, Ingredient ingredient, ItemStack output) {
            recipes.add(new Recipe(input, ingredient, output.copy()));
        }

        public PotionBrewing build() {
            return new PotionBrewing(recipes);
        }
    }
}
