// Stand-in for JEI's IDrawable, written from CryCraft's calls; not the real JEI.
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphics;

/** Something JEI draws at an offset. */
public interface IDrawable {
    void draw(GuiGraphics guiGraphics, int xOffset, int yOffset);
}
