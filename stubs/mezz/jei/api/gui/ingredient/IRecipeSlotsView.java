// Stand-in for JEI's IRecipeSlotsView, written from CryCraft's calls; not the real JEI.
package mezz.jei.api.gui.ingredient;

/** The laid-out slots of a shown recipe. The stand-in offers nothing on it. */
public interface IRecipeSlotsView {
}
