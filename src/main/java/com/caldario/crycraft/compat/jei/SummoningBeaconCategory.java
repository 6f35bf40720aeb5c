/*
 * Defines the JEI recipe category that shows each SummoningBeaconRecipe as a fixed 116 by 68
 * panel. The constructor builds the icon and arrow drawables once, and every recipe reuses them.
 * setRecipe places the three inputs in a row at y 6, the result at x 94 and a beacon catalyst slot
 * below. draw then paints the arrow and a centred, scaled effect label. The label text comes from
 * the recipe's effect key, or from the family's display name when no translation exists.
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

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * JEI category: [energy | crystal | tool] -> tool, shown as a fixed-position
 * layout (input row -> arrow -> result) with the effect name underneath and
 * the Summoning Beacon as catalyst.
 */
public class SummoningBeaconCategory implements IRecipeCategory<SummoningBeaconRecipe> {
    /**
     * The category's type id; getRecipeType returns it, which links recipes added under this type
     * to this category.
     */
    public static final RecipeType<SummoningBeaconRecipe> RECIPE_TYPE = RecipeType.create("crycraft", "summoning_beacon", SummoningBeaconRecipe.class);

    private static final int WIDTH = 116;
    private static final int HEIGHT = 68;

    // Input row.
    private static final int ENERGY_X = 4;
    private static final int CRYSTAL_X = 26;
    private static final int TOOL_X = 48;
    private static final int INPUT_Y = 6;
    // Arrow between the tool and the result.
    private static final int ARROW_X = 70;
    private static final int ARROW_Y = 7;
    // Result slot.
    private static final int OUTPUT_X = 94;
    private static final int OUTPUT_Y = 6;

    // Effect label, scaled down to fit the width.
    private static final float LABEL_SCALE = 0.75f;
    private static final float LABEL_Y = 30f;

    private final IDrawable icon;
    private final IDrawableStatic arrow;

    public SummoningBeaconCategory(IGuiHelper guiHelper) {
        // The category icon is the beacon itself.
        this.icon = guiHelper.createDrawableItemStack(new ItemStack(CryCraftMod.SUMMONING_BEACON_ITEM.get()));
        this.arrow = guiHelper.getRecipeArrow();
    }

    @Override
    public RecipeType<SummoningBeaconRecipe> getRecipeType() {
        return RECIPE_TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("jei.crycraft.category.summoning_beacon");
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
    public void setRecipe(IRecipeLayoutBuilder builder, SummoningBeaconRecipe recipe, IFocusGroup focuses) {
        builder.addSlot(RecipeIngredientRole.INPUT, ENERGY_X, INPUT_Y).addItemStack(recipe.energy());
        builder.addSlot(RecipeIngredientRole.INPUT, CRYSTAL_X, INPUT_Y).addItemStack(recipe.crystal());
        builder.addSlot(RecipeIngredientRole.INPUT, TOOL_X, INPUT_Y).addItemStack(recipe.tool());
        builder.addSlot(RecipeIngredientRole.OUTPUT, OUTPUT_X, OUTPUT_Y).addItemStack(recipe.output());

        // The beacon is the catalyst, placed below the input row.
        builder.addSlot(RecipeIngredientRole.CATALYST, TOOL_X + 2, INPUT_Y + 42)
                .addItemStack(new ItemStack(CryCraftMod.SUMMONING_BEACON_ITEM.get()));
    }

    @Override
    public void draw(SummoningBeaconRecipe recipe, IRecipeSlotsView slotsView, GuiGraphics guiGraphics,
                     double mouseX, double mouseY) {
        arrow.draw(guiGraphics, ARROW_X, ARROW_Y);

        // The effect name, dyed the family colour and scaled to fit.
        Font font = Minecraft.getInstance().font;
        String key = recipe.effectKey();
        // I18n.exists is checked first, so a family without a translated charge name shows its
        // display name and never the raw key.
        Component effect = I18n.exists(key)
                ? Component.translatable(key)
                : recipe.family().displayName();
        // The full-size width is multiplied by the scale because the pose scale shrinks the drawn
        // text. For example, text 80 pixels wide becomes 60, so the offset is (116 - 60) / 2 = 28.
        float width = font.width(effect) * LABEL_SCALE;
        guiGraphics.pose().pushPose();
        // Translating before scaling keeps the offset in unscaled panel pixels; in the other order
        // it would be scaled down too.
        guiGraphics.pose().translate((WIDTH - width) / 2f, LABEL_Y, 0f);
        guiGraphics.pose().scale(LABEL_SCALE, LABEL_SCALE, 1f);
        // Drawn at the local origin because the translate has already positioned it. The colour is
        // the family's, with a shadow.
        guiGraphics.drawString(font, effect, 0, 0, recipe.family().color(), true);
        // popPose undoes the translate and scale so later drawing in this panel is not shifted or
        // shrunk.
        guiGraphics.pose().popPose();
    }
}
