/*
 * Shows inserting a Realm Crystal into a summoning beacon, with the crystal as input and the
 * beacon as catalyst stacked on the left. Each draw call translates MESSAGE_KEY, splits it on
 * newlines into paragraphs, and wraps each paragraph to 154 font pixels. It then rebuilds every
 * wrapped line through RainbowText and paints at most four lines at 0.9 scale with shadow. Nothing
 * is cached, so the text is wrapped again on every frame.
 */
package com.caldario.crycraft.compat.jei;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.client.RainbowText;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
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
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * JEI category for inserting a Realm Crystal into a summoning beacon: the
 * crystal and beacon slots on the left, and the explanatory text drawn as
 * wrapped rainbow lines beside them.
 */
public class RealmInsertCategory implements IRecipeCategory<RealmInsertRecipe> {

    public static final RecipeType<RealmInsertRecipe> RECIPE_TYPE =
            RecipeType.create("crycraft", "realm_insert", RealmInsertRecipe.class);

    /**
     * Public so other code can refer to the text key. The translation may contain "\n" to force
     * paragraph breaks, which draw splits on.
     */
    public static final String MESSAGE_KEY = "jei.crycraft.realm_insert.text";

    private static final int WIDTH = 176, HEIGHT = 58;
    /**
     * The crystal slot spans y 5 to 23 and the beacon slot y 27 to 45, both at x 5.
     */
    private static final int SLOT_X = 5, CRYSTAL_Y = 5, BEACON_Y = 27;

    private static final int TEXT_X = 30, TEXT_Y = 9;
    private static final int LINE_HEIGHT = 12;
    private static final float TEXT_SCALE = 0.9f;
    private static final int TEXT_COLOUR = 0xFFFFFF;

    private final IDrawable icon;

    public RealmInsertCategory(IGuiHelper guiHelper) {
        this.icon = guiHelper.createDrawableItemStack(new ItemStack(CryCraftMod.REALM_CRYSTAL.get()));
    }

    @Override public RecipeType<RealmInsertRecipe> getRecipeType() { return RECIPE_TYPE; }
    @Override public Component getTitle() { return Component.translatable("jei.crycraft.category.realm_insert"); }
    @Override public int getWidth() { return WIDTH; }
    @Override public int getHeight() { return HEIGHT; }
    @Override public IDrawable getIcon() { return icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, RealmInsertRecipe recipe, IFocusGroup focuses) {
        builder.addSlot(RecipeIngredientRole.INPUT, SLOT_X, CRYSTAL_Y).addItemStack(recipe.crystal());
        builder.addSlot(RecipeIngredientRole.CATALYST, SLOT_X, BEACON_Y).addItemStack(recipe.beacon());
    }

    @Override
    public void draw(RealmInsertRecipe recipe, IRecipeSlotsView slotsView,
                     GuiGraphics guiGraphics, double mouseX, double mouseY) {
        Font font = Minecraft.getInstance().font;

        List<FormattedCharSequence> lines = new ArrayList<>();
        int maxWidth = 154, maxLines = 4;
        for (String paragraph
                : Component.translatable(MESSAGE_KEY).getString().split("\n")) {
            for (FormattedCharSequence line : font.split(Component.literal(paragraph), maxWidth)) {
                // The break only leaves the inner loop, but every later paragraph breaks at once
                // too. Text beyond four wrapped lines is dropped without a marker.
                if (lines.size() >= maxLines) break;
                // plainText flattens the wrapped line back to a String, because RainbowText.of
                // takes a String plus a base Style.
                lines.add(RainbowText.of(plainText(line), Style.EMPTY));
            }
        }

        // Line offsets l * LINE_HEIGHT are applied inside the scaled pose, so they shrink with the
        // text.
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(TEXT_X, TEXT_Y, 0);
        guiGraphics.pose().scale(TEXT_SCALE, TEXT_SCALE, 1f);
        for (int l = 0; l < lines.size(); l++) {
            guiGraphics.drawString(font, lines.get(l), 0, l * LINE_HEIGHT, TEXT_COLOUR, true);
        }
        guiGraphics.pose().popPose();
    }

    private static String plainText(FormattedCharSequence seq) {
        StringBuilder out = new StringBuilder();
        // accept visits each code point in order, and returning true keeps it going to the end.
        // The style argument is ignored, so any formatting from the translation is discarded.
        seq.accept((i, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }
}
