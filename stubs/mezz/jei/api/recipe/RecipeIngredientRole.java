// Stand-in for JEI's RecipeIngredientRole, written from CryCraft's calls; not the real JEI.
package mezz.jei.api.recipe;

/** What an ingredient slot is for in a recipe. */
public enum RecipeIngredientRole {
    INPUT,
    OUTPUT,
    CATALYST
}
