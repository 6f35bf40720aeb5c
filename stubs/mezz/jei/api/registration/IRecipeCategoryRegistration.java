// Stand-in for JEI's IRecipeCategoryRegistration, written from CryCraft's calls; not the real JEI.
package mezz.jei.api.registration;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.category.IRecipeCategory;

/** Where a plugin adds its recipe categories. Keeps them in order. */
public class IRecipeCategoryRegistration {
    private final IJeiHelpers jeiHelpers;
    private final List<IRecipeCategory<?>> categories = new ArrayList<>();

    public IRecipeCategoryRegistration(IJeiHelpers jeiHelpers) {
        this.jeiHelpers = jeiHelpers;
    }

    public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
        for (IRecipeCategory<?> category : recipeCategories) {
            for (IRecipeCategory<?> present : categories) {
                if (present.getRecipeType().equals(category.getRecipeType())) {
                    throw new IllegalArgumentException("Duplicate recipe category " + category.getRecipeType());
                }
            }
            categories.add(category);
        }
    }

    public IJeiHelpers getJeiHelpers() {
        return jeiHelpers;
    }

    public List<IRecipeCategory<?>> getCategories() {
        return categories;
    }
}
