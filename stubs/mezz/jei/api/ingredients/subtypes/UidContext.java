// Stand-in for JEI's UidContext, written from CryCraft's calls; not the real JEI.
package mezz.jei.api.ingredients.subtypes;

/** Where a subtype id is asked for. */
public enum UidContext {
    Ingredient
}
