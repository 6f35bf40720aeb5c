/*
 * Shows one lightning transformation as a row of input slot, arrow and output slot, with the
 * lightning capsule as catalyst below the arrow. setRecipe places the slots, draw paints JEI's
 * shared arrow texture, and getTooltip turns the recipe's caption prefix into hover lines. Keys
 * "<caption>.1" upward are looked up until one has no translation or eight lines have been added.
 */
package com.caldario.crycraft.compat.jei;

import com.caldario.crycraft.CryCraftMod;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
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

/**
 * JEI category for lightning transformations: an input, an arrow and its
 * output in one row, with the lightning capsule as catalyst beneath the arrow.
 * Hovering shows the recipe's caption lines.
 */
public class LightningTransformationCategory implements IRecipeCategory<LightningTransformation> {

    public static final RecipeType<LightningTransformation> RECIPE_TYPE =
            RecipeType.create("crycraft", "lightning_transformation",
                    LightningTransformation.class);

    private static final int WIDTH = 116, HEIGHT = 54;
    /**
     * The input slot spans x 18 to 36, the arrow starts at 38, and the output slot starts at 76.
     */
    private static final int INPUT_X = 18, OUTPUT_X = 76;
    private static final int SLOT_Y = 6;

    /** Localized hover captions are "<base>.1".."<base>.8". */
    private static final int MAX_CAPTION_LINES = 8;

    private final IDrawable icon;
    private final IDrawableStatic arrow;

    public LightningTransformationCategory(IGuiHelper guiHelper) {
        // The category tab uses the vanilla lightning rod as its icon.
        this.icon = guiHelper.createDrawableItemStack(new ItemStack(Items.LIGHTNING_ROD));
        this.arrow = guiHelper.getRecipeArrow();
    }

    @Override public RecipeType<LightningTransformation> getRecipeType() { return RECIPE_TYPE; }
    @Override public Component getTitle() { return Component.translatable("jei.crycraft.category.lightning_transformation"); }
    @Override public int getWidth() { return WIDTH; }
    @Override public int getHeight() { return HEIGHT; }
    @Override public IDrawable getIcon() { return icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, LightningTransformation recipe, IFocusGroup focuses) {
        builder.addSlot(RecipeIngredientRole.INPUT, INPUT_X, SLOT_Y).addItemStack(recipe.input());
        builder.addSlot(RecipeIngredientRole.OUTPUT, OUTPUT_X, SLOT_Y).addItemStack(recipe.output());
        // The lightning capsule as catalyst, sat beneath the arrow.
        builder.addSlot(RecipeIngredientRole.CATALYST, 50, SLOT_Y + 28)
                .addItemStack(new ItemStack(CryCraftMod.LIGHTNING_CAPSULE.get()));
    }

    @Override
    public void getTooltip(ITooltipBuilder tooltip, LightningTransformation recipe,
                           IRecipeSlotsView slotsView, double mouseX, double mouseY) {
        // Caption numbering starts at 1, and MAX_CAPTION_LINES caps the lookup at eight keys.
        for (int n = 1; n <= MAX_CAPTION_LINES; n++) {
            String key = recipe.caption() + "." + n;
            // In Minecraft an untranslated key renders as the key text itself. An equal string
            // therefore means this line number has no translation.
            String text = Component.translatable(key).getString();
            // If "<caption>.1" itself is missing, the tooltip gets no lines. A translation whose
            // text happens to equal its own key would also end the list.
            if (text.equals(key)) break;  // ran out of caption lines
            // A fresh translatable component is added rather than the resolved string, so the line
            // is resolved again when the tooltip renders.
            tooltip.add(Component.translatable(key));
        }
    }

    @Override
    public void draw(LightningTransformation recipe, IRecipeSlotsView slotsView,
                     GuiGraphics guiGraphics, double mouseX, double mouseY) {
        // The arrow sits in the 38 to 76 gap between the slots, offset 1 px below the slot top.
        arrow.draw(guiGraphics, 38, SLOT_Y + 1);
    }
}
