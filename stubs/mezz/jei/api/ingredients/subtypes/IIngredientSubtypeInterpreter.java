// Stand-in for JEI's IIngredientSubtypeInterpreter, written from CryCraft's calls; not the real JEI.
package mezz.jei.api.ingredients.subtypes;

/** Tells apart stacks of one item that JEI should list as separate entries, by a string key. */
@FunctionalInterface
public interface IIngredientSubtypeInterpreter<T> {
    String apply(T ingredient, UidContext context);
}
