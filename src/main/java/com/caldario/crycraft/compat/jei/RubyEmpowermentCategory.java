/*
 * Shows one ruby empowerment as a row of input slot, arrow and output slot, with the overcharged
 * energy furnace as catalyst under the arrow and as the tab icon. setRecipe places the two stacks
 * the recipe holds plus the furnace, and draw only paints JEI's shared arrow. The output shown is
 * whatever the recipe was built with; this category computes nothing itself.
 */
package com.caldario.crycraft.compat.jei;

import com.caldario.crycraft.CryCraftMod;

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

/**
 * JEI category for ruby empowerment: an input, an arrow and the empowered
 * output in one row, with the overcharged energy furnace as catalyst beneath
 * the arrow.
 */
public class RubyEmpowermentCategory implements IRecipeCategory<RubyEmpowermentRecipe> {

    public static final RecipeType<RubyEmpowermentRecipe> RECIPE_TYPE =
            RecipeType.create("crycraft", "ruby_empowerment", RubyEmpowermentRecipe.class);

    /**
     * The layout numbers match the lightning category: the input slot at x 18 to 36, the output at
     * 76, and both at y 6.
     */
    private static final int WIDTH = 116, HEIGHT = 54;
    private static final int INPUT_X = 18, OUTPUT_X = 76;
    private static final int SLOT_Y = 6;

    private final IDrawable icon;
    private final IDrawableStatic arrow;

    public RubyEmpowermentCategory(IGuiHelper guiHelper) {
        // The icon is the same furnace shown in the catalyst slot.
        this.icon = guiHelper.createDrawableItemStack(
                new ItemStack(CryCraftMod.OVERCHARGED_ENERGY_FURNACE_ITEM.get()));
        // A single arrow drawable from JEI is created once and reused for every recipe and frame.
        this.arrow = guiHelper.getRecipeArrow();
    }

    @Override public RecipeType<RubyEmpowermentRecipe> getRecipeType() { return RECIPE_TYPE; }

    @Override public Component getTitle() {
        return Component.translatable("jei.crycraft.category.ruby_empowerment"); }

    @Override public int getWidth() { return WIDTH; }
    @Override public int getHeight() { return HEIGHT; }
    @Override public IDrawable getIcon() { return icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, RubyEmpowermentRecipe recipe, IFocusGroup focuses) {
        builder.addSlot(RecipeIngredientRole.INPUT, INPUT_X, SLOT_Y).addItemStack(recipe.input());
        builder.addSlot(RecipeIngredientRole.OUTPUT, OUTPUT_X, SLOT_Y).addItemStack(recipe.output());
        // x 50 puts the catalyst under the arrow, which starts at 38, and y 34 leaves a 10 px gap
        // below the slot row.
        builder.addSlot(RecipeIngredientRole.CATALYST, 50, SLOT_Y + 28)
                .addItemStack(new ItemStack(CryCraftMod.OVERCHARGED_ENERGY_FURNACE_ITEM.get()));
    }

    @Override
    public void draw(RubyEmpowermentRecipe recipe, IRecipeSlotsView slotsView,
                     GuiGraphics guiGraphics, double mouseX, double mouseY) {
        // The arrow is drawn 1 px lower than the slot top, between the input and output slots.
        arrow.draw(guiGraphics, 38, SLOT_Y + 1);
    }
}
