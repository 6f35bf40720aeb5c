// Stand-in for JEI's RecipeTypes, written from CryCraft's calls; not the real JEI.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;

/** JEI's recipe types for vanilla recipes. */
public final class RecipeTypes {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final RecipeType<Recipe<?>> SMELTING =
            new RecipeType<>(ResourceLocation.withDefaultNamespace("smelting"), (Class) Recipe.class);

    private RecipeTypes() {
    }
}
