// Stand-in for JEI's IFocusGroup, written from CryCraft's calls; not the real JEI.
package mezz.jei.api.recipe;

/** What the user is looking up when a recipe is shown. The stand-in offers nothing on it. */
public interface IFocusGroup {
}
