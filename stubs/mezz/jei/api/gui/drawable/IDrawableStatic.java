// Stand-in for JEI's IDrawableStatic, written from CryCraft's calls; not the real JEI.
package mezz.jei.api.gui.drawable;

/** A drawable that looks the same every frame. */
public interface IDrawableStatic extends IDrawable {
}
