/*
 * Describes how JEI shows one anvil-crushing recipe: a fixed 116 by 54 panel with the crystal slot
 * on the left, the powder slot on the right, JEI's standard recipe arrow between them and an anvil
 * catalyst slot below. The constructor builds the anvil icon and fetches the arrow drawable once.
 * After that, setRecipe places the recipe's stacks each time a recipe is opened, and draw paints
 * the arrow over the background on every frame.
 */
package com.caldario.crycraft.compat.jei;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableStatic;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Anvil crushing crystals into their powder, shown with the anvil as the station. */
public class AnvilCrushingCategory implements IRecipeCategory<AnvilCrushingRecipe> {

    /**
     * Shared key that links this category to the recipe list and the anvil catalyst registered in
     * CryCraftJeiPlugin. All three registrations must use this same object, because JEI matches
     * recipes and catalysts to a category by its type.
     */
    public static final RecipeType<AnvilCrushingRecipe> RECIPE_TYPE =
            RecipeType.create("crycraft", "anvil_crushing", AnvilCrushingRecipe.class);

    /**
     * Panel size in GUI pixels. Every slot and arrow position below is measured from the panel's
     * top-left corner.
     */
    private static final int WIDTH = 116;
    private static final int HEIGHT = 54;
    private static final int INPUT_X = 18;
    /**
     * The gap between the input at x 18 and the output at x 76 is where draw places the arrow, at
     * x 38.
     */
    private static final int OUTPUT_X = 76;
    private static final int SLOT_Y = 6;

    private final IDrawable icon;
    private final IDrawableStatic arrow;

    public AnvilCrushingCategory(IGuiHelper guiHelper) {
        this.icon = guiHelper.createDrawableItemStack(new ItemStack(Items.ANVIL));
        this.arrow = guiHelper.getRecipeArrow();
    }

    @Override
    public RecipeType<AnvilCrushingRecipe> getRecipeType() {
        return RECIPE_TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("jei.crycraft.category.anvil_crushing");
    }

    @Override
    public int getWidth() {
        return WIDTH;
    }

    @Override
    public int getHeight() {
        return HEIGHT;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, AnvilCrushingRecipe recipe, IFocusGroup focuses) {
        // The catalyst slot below is centred by taking half the width minus 8: 116 / 2 - 8 = 50.
        // It sits at y 34, under the arrow row.
        builder.addSlot(RecipeIngredientRole.INPUT, INPUT_X, SLOT_Y).addItemStack(recipe.input());
        builder.addSlot(RecipeIngredientRole.OUTPUT, OUTPUT_X, SLOT_Y).addItemStack(recipe.output());
        // The anvil is the in-world station, drawn under the arrow for context.
        builder.addSlot(RecipeIngredientRole.CATALYST, (WIDTH / 2) - 8, 34).addItemStack(new ItemStack(Items.ANVIL));
    }

    @Override
    public void draw(AnvilCrushingRecipe recipe, IRecipeSlotsView slotsView, GuiGraphics guiGraphics,
            double mouseX, double mouseY) {
        // The position is hard-coded rather than derived from the slot constants, so moving
        // INPUT_X or OUTPUT_X needs this x changed by hand.
        arrow.draw(guiGraphics, 38, 7);
    }
}
