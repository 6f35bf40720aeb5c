// Stand-in for JEI's IGuiHelper, written from CryCraft's calls; not the real JEI.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableStatic;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

/**
 * Makes drawables for categories. The stand-in's drawables keep what they show and draw nothing.
 */
public class IGuiHelper {
    public IDrawable createDrawableItemStack(ItemStack stack) {
        return new ItemStackDrawable(stack);
    }

    public IDrawableStatic getRecipeArrow() {
        return new RecipeArrow();
    }

    /** Shows one item stack. */
    public record ItemStackDrawable(ItemStack stack) implements IDrawable {
        @Override
        public void draw(GuiGraphics guiGraphics, int xOffset, int yOffset) {
        }
    }

    /** JEI's right-pointing recipe arrow. */
    public record RecipeArrow() implements IDrawableStatic {
        @Override
        public void draw(GuiGraphics guiGraphics, int xOffset, int yOffset) {
        }
    }
}
