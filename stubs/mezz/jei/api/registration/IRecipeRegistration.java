// Stand-in for JEI's IRecipeRegistration, written from CryCraft's calls; not the real JEI.
package mezz.jei.api.registration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeType;

import net.minecraft.network.chat.Component;

/** Where a plugin adds recipes and info pages. Keeps them. */
public class IRecipeRegistration {
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final List<IngredientInfo<?>> ingredientInfo = new ArrayList<>();

    public <T> void addRecipes(RecipeType<T> recipeType, List<T> recipeList) {
        recipes.computeIfAbsent(recipeType, type -> new ArrayList<>()).addAll(recipeList);
    }

    public <T> void addIngredientInfo(T ingredient, IIngredientType<T> ingredientType, Component... descriptionComponents) {
        ingredientInfo.add(new IngredientInfo<>(ingredient, ingredientType, List.copyOf(Arrays.asList(descriptionComponents))));
    }

    /** The recipes added for a type, in order. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getRecipes(RecipeType<T> recipeType) {
        return (List<T>) recipes.getOrDefault(recipeType, List.of());
    }

    public List<IngredientInfo<?>> getIngredientInfo() {
        return ingredientInfo;
    }

    /** An info page: the ingredient it belongs to and its lines. */
    public record IngredientInfo<T>(T ingredient, IIngredientType<T> ingredientType, List<Component> description) {
    }
}
