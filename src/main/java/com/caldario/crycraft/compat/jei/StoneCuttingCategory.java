/*
 * Shows one StoneCuttingRecipe as a JEI page. setRecipe stacks the stones input slot above the
 * blade catalyst at the left, then lays out one output slot per gradeSlots entry followed by a
 * single slag slot. draw paints the arrow beside the blade and, for each entry in weights, a
 * centred percentage under the output column with the same index. Slot count and label count come
 * from different arrays: with four grades and four weights, the slag column (index four) gets no
 * label.
 */
package com.caldario.crycraft.compat.jei;

import com.caldario.crycraft.CryCraftMod;

import java.util.Locale;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableStatic;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * JEI category for the Stone Cutting Board.
 */
public class StoneCuttingCategory implements IRecipeCategory<StoneCuttingRecipe> {

    public static final RecipeType<StoneCuttingRecipe> RECIPE_TYPE =
            RecipeType.create("crycraft", "stone_cutting", StoneCuttingRecipe.class);

    private static final int WIDTH = 164;
    private static final int HEIGHT = 48;
    private static final int SLOT_SIZE = 18;

    /**
     * The stone slot spans y 4 to 22 and the blade slot 24 to 42. The arrow starts at x 26, just
     * right of the 18 px wide left column, at blade height.
     */
    private static final int INPUT_X = 4, STONE_Y = 4, BLADE_Y = 24;
    private static final int ARROW_X = 26, ARROW_Y = 24;

    /**
     * Output columns start at x 44, 68, 92 and so on, 18 px slots with 6 px gaps. The slag slot
     * takes the next position after the last grade.
     */
    private static final int OUTPUT_X = 44, OUTPUT_Y = 4, OUTPUT_STEP = 24;

    /** The percentages are drawn small so they fit under the output slots. */
    private static final float LABEL_SCALE = 0.75f;
    /**
     * The output slots end at y 22, so the labels at y 24 sit 2 px beneath them.
     */
    private static final float LABEL_Y = 24;
    private static final int LABEL_COLOUR = 0x404040;

    private final IDrawable icon;
    private final IDrawableStatic arrow;

    public StoneCuttingCategory(IGuiHelper guiHelper) {
        this.icon = guiHelper.createDrawableItemStack(
                new ItemStack(CryCraftMod.STONE_CUTTING_BOARD.get()));
        this.arrow = guiHelper.getRecipeArrow();
    }

    @Override public RecipeType<StoneCuttingRecipe> getRecipeType() { return RECIPE_TYPE; }
    @Override public Component getTitle() { return Component.translatable("jei.crycraft.category.stone_cutting"); }
    @Override public int getWidth() { return WIDTH; }
    @Override public int getHeight() { return HEIGHT; }
    @Override public IDrawable getIcon() { return icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, StoneCuttingRecipe recipe, IFocusGroup focuses) {
        builder.addSlot(RecipeIngredientRole.INPUT, INPUT_X, STONE_Y).addItemStacks(recipe.stones());
        builder.addSlot(RecipeIngredientRole.CATALYST, INPUT_X, BLADE_Y).addItemStack(recipe.blade());

        for (int i = 0; i < recipe.gradeSlots().size(); i++) {
            // Each grade slot cycles through its own list of stacks.
            builder.addSlot(RecipeIngredientRole.OUTPUT, OUTPUT_X + i * OUTPUT_STEP, OUTPUT_Y)
                    .addItemStacks(recipe.gradeSlots().get(i));
        }
        // The slag output sits after the grade columns.
        builder.addSlot(RecipeIngredientRole.OUTPUT, OUTPUT_X + recipe.gradeSlots().size() * OUTPUT_STEP,
                OUTPUT_Y).addItemStack(recipe.slag());
    }

    @Override
    public void draw(StoneCuttingRecipe recipe, IRecipeSlotsView slotsView,
                     GuiGraphics guiGraphics, double mouseX, double mouseY) {
        // Arrow at blade height.
        arrow.draw(guiGraphics, ARROW_X, ARROW_Y);

        // A centred percentage under each grade's own column.
        float scale = LABEL_SCALE;
        Font font = Minecraft.getInstance().font;
        int[] weights = recipe.weights();
        for (int i = 0; i < weights.length; i++) {
            Component label = Component.literal(percent(weights[i]));
            // Centring uses the scaled width. A label 30 px wide at 0.75 is 22.5 px, so x = column
            // + (18 - 22.5) / 2 = column - 2.25. Unlike the geode category there is no
            // shrink-to-fit, so long labels simply overhang.
            float width = font.width(label) * scale;
            // Push and pop confine the translate and scale to this one label, so the next column
            // starts from the unscaled pose.
            guiGraphics.pose().pushPose();
            guiGraphics.pose().translate(
                    OUTPUT_X + i * OUTPUT_STEP + (SLOT_SIZE - width) / 2f, LABEL_Y, 0);
            guiGraphics.pose().scale(scale, scale, 1f);
            guiGraphics.drawString(font, label, 0, 0, LABEL_COLOUR, false);
            guiGraphics.pose().popPose();
        }
    }

    /**
     * The weights are tenths of a percent, so 285 is 28.5%; whole values
     * drop the decimal.
     */
    private static String percent(int weight) {
        // Weights are in tenths of a percent, so dividing by ten gives the percentage. For
        // example, 285 gives 28.5 and prints "28.5%", while 300 gives 30.0 and prints "30%".
        // Locale.ROOT keeps the dot.
        double value = weight * 100.0 / 1000.0;
        if (Math.abs(value - Math.round(value)) < 0.05) {
            return Math.round(value) + "%";
        }
        return String.format(Locale.ROOT, "%.1f%%", value);
    }
}
