// Stand-in for JEI's IIngredientType, written from CryCraft's calls; not the real JEI.
package mezz.jei.api.ingredients;

/** A kind of ingredient JEI shows (item stacks, fluids, ...). */
public final class IIngredientType<T> {
    private final Class<? extends T> ingredientClass;

    public IIngredientType(Class<? extends T> ingredientClass) {
        this.ingredientClass = ingredientClass;
    }
}
