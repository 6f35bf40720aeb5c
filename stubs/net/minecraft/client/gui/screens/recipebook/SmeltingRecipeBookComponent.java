// Stand-in for Minecraft's SmeltingRecipeBookComponent, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.gui.screens.recipebook;

public class SmeltingRecipeBookComponent extends RecipeBookComponent {
}
