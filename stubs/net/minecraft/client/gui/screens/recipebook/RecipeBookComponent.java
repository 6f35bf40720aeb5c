// Stand-in for Minecraft's RecipeBookComponent, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.gui.screens.recipebook;

import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** The recipe book panel; draws nothing. */
public class RecipeBookComponent {
    public void init(int width, int height, Minecraft minecraft, boolean widthTooNarrow, AbstractContainerMenu menu) {
    }
}
