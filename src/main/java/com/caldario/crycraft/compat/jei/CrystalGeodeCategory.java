/*
 * Lays out one CrystalGeodeRecipe as a JEI page. setRecipe places a 3x3 slot grid with the geode
 * list as catalyst in the centre and the block list in the other eight slots, then one output slot
 * per entry of outputs() in a row. draw reads the same recipe and paints several lines of text:
 * the grade caption at the top, the interval and requirement lines, a grade label and formatted
 * weight under each output column, and a closing note. The column loop in draw runs over weights()
 * and indexes LABEL_KEYS by the same index, so weights may hold at most the five entries
 * LABEL_KEYS has.
 */
package com.caldario.crycraft.compat.jei;

import com.caldario.crycraft.CryCraftMod;

import java.util.Locale;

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
import net.minecraft.world.item.ItemStack;

/**
 * JEI category for the Crystal Geode: the geode sits in the centre of a 3x3
 * grid of surrounding blocks, and one output column per grade sits to its
 * right with the grade label and its weight shown above each column.
 *
 * 3x3 grid at x 6 / y 18, grade columns from x 74 / y 18 (Powder, Common,
 * Fine, Pristine, Treasure). The interval, requirement and note lines sit
 * below the output columns.
 */
public class CrystalGeodeCategory implements IRecipeCategory<CrystalGeodeRecipe> {

    /**
     * The id crycraft:crystal_geode ties recipes of this type to this category.
     */
    public static final RecipeType<CrystalGeodeRecipe> RECIPE_TYPE =
            RecipeType.create("crycraft", "crystal_geode", CrystalGeodeRecipe.class);

    private static final int WIDTH = 204, HEIGHT = 92;
    private static final int SLOT_SIZE = 18;

    private static final int BASE_X = 6, BASE_Y = 18, BASE_STEP = 20;
    /**
     * The 26 px step leaves an 8 px gap between 18 px slots, so the five columns start at x 74,
     * 100, 126, 152 and 178. The last column ends at 196, inside WIDTH 204.
     */
    private static final int OUT_X = 74, OUT_Y = 18, OUT_STEP = 26;

    private static final float LABEL_SCALE = 0.62f;
    private static final float PERCENT_SCALE = 0.78f;
    private static final float NOTE_SCALE = 0.66f;
    private static final float INTERVAL_SCALE = 0.72f;

    private static final float REQUIREMENT_SCALE = 0.55f;

    /**
     * The output slots span y 18 to 36, so these rows stack downward from just under them, from 38
     * to 78.
     */
    private static final int LABEL_Y = 38;
    private static final int PERCENT_Y = 48;
    private static final int INTERVAL_Y = 62;
    private static final int REQUIREMENT_Y = 70;
    private static final int NOTE_Y = 78;
    /**
     * The leading FF alpha byte makes the grey fully opaque.
     */
    private static final int TEXT_COLOUR = 0xFF404040;

    /**
     * Holds one key per output column, indexed by column in draw, in the order Powder, Common,
     * Fine, Pristine, Treasure.
     */
    private static final String[] LABEL_KEYS = {
            "jei.crycraft.geode.powder", "jei.crycraft.geode.common", "jei.crycraft.geode.fine",
            "jei.crycraft.geode.pristine", "jei.crycraft.geode.treasure"};

    private final IDrawable icon;

    public CrystalGeodeCategory(IGuiHelper guiHelper) {
        this.icon = guiHelper.createDrawableItemStack(
                new ItemStack(CryCraftMod.PEARL_GEODE_ITEM.get()));
    }

    @Override public RecipeType<CrystalGeodeRecipe> getRecipeType() { return RECIPE_TYPE; }
    @Override public Component getTitle() { return Component.translatable("jei.crycraft.category.crystal_geode"); }
    @Override public int getWidth() { return WIDTH; }
    @Override public int getHeight() { return HEIGHT; }
    @Override public IDrawable getIcon() { return icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, CrystalGeodeRecipe recipe, IFocusGroup focuses) {
        // gx picks the column and gz the row. A step of 20 leaves a 2 px gap, so the grid spans x
        // 6 to 64 and y 18 to 76, and the centre slot sits at (26, 38).
        for (int gx = 0; gx < 3; gx++) {
            for (int gz = 0; gz < 3; gz++) {
                int sx = BASE_X + gx * BASE_STEP;
                int sy = BASE_Y + gz * BASE_STEP;
                if (gx == 1 && gz == 1) {
                    // Only the centre cell gets the geodes, as catalyst. All eight surrounding
                    // cells receive the full blocks list, so they cycle through the same
                    // alternatives.
                    builder.addSlot(RecipeIngredientRole.CATALYST, sx, sy)
                            .addItemStacks(recipe.geodes());
                } else {
                    builder.addSlot(RecipeIngredientRole.INPUT, sx, sy)
                            .addItemStacks(recipe.blocks());
                }
            }
        }
        // The number of output slots follows outputs().size(), not weights().length.
        for (int i = 0; i < recipe.outputs().size(); i++) {
            builder.addSlot(RecipeIngredientRole.OUTPUT, OUT_X + i * OUT_STEP, OUT_Y)
                    .addItemStacks(recipe.outputs().get(i));
        }
    }

    @Override
    public void draw(CrystalGeodeRecipe recipe, IRecipeSlotsView slotsView,
                     GuiGraphics guiGraphics, double mouseX, double mouseY) {
        Font font = Minecraft.getInstance().font;

        //  Which grade the geode rolls for
        guiGraphics.drawString(font, Component.translatable(
                        "jei.crycraft.geode.base", recipe.grade().label()),
                6, 4, TEXT_COLOUR, false);

        //  The interval and the same-family requirement, below the outputs.
        drawScaled(guiGraphics, font, Component.translatable(
                "jei.crycraft.geode.interval", recipe.seconds()),
                OUT_X, INTERVAL_Y, INTERVAL_SCALE);
        // The requirement line uses the smallest scale, 0.55, so it fits in the 8 px gap between
        // the interval line at y 62 and the note at y 78.
        drawScaled(guiGraphics, font,
                Component.translatable("jei.crycraft.geode.same_family"),
                OUT_X, REQUIREMENT_Y, REQUIREMENT_SCALE);

        //  Grade and weight together above each Item
        for (int i = 0; i < recipe.weights().length; i++) {
            // Despite the name, this is the left edge of column i. drawCentered adds half the
            // slot's leftover width to centre the text.
            float colCentre = OUT_X + i * OUT_STEP;
            // maxWidth is OUT_STEP - 2 = 24, so a label may overhang its 18 px slot by at most 3
            // px on each side without touching the next column.
            drawCentered(guiGraphics, font, Component.translatable(LABEL_KEYS[i]),
                    colCentre, LABEL_Y, LABEL_SCALE, OUT_STEP - 2);
            drawCentered(guiGraphics, font, Component.literal(percent(recipe.weights()[i])),
                    colCentre, PERCENT_Y, PERCENT_SCALE, OUT_STEP - 2);
        }

        drawScaled(guiGraphics, font, Component.translatable("jei.crycraft.geode.note"),
                OUT_X, NOTE_Y, NOTE_SCALE);
    }

    /** Centres a line over a slot, shrinking it to fit within maxWidth. */
    private static void drawCentered(GuiGraphics gfx, Font font, Component text,
                                     float centre, float y, float scale, float maxWidth) {
        // Example: a label 50 px wide at scale 0.62 is 31 px. That exceeds 24, so the scale
        // becomes 0.62 * 24 / 31 ≈ 0.48 and w becomes 24, and x = centre + (18 - 24) / 2 = centre
        // - 3.
        float w = font.width(text) * scale;
        if (w > maxWidth) {
            scale *= maxWidth / w;
            w = maxWidth;
        }
        drawScaled(gfx, font, text, centre + (SLOT_SIZE - w) / 2f, y, scale);
    }

    private static void drawScaled(GuiGraphics gfx, Font font, Component text,
                                   float x, float y, float scale) {
        // Push and pop keep the translate and scale local to this string. Because the text is
        // drawn at the origin, x and y stay in unscaled units while only the glyphs shrink.
        gfx.pose().pushPose();
        gfx.pose().translate(x, y, 0);
        gfx.pose().scale(scale, scale, 1f);
        gfx.drawString(font, text, 0, 0, TEXT_COLOUR, false);
        gfx.pose().popPose();
    }

    /**
     * Formats a percentage weight to one decimal place, dropping the decimal
     * when the value is a whole number.
     */
    private static String percent(float weight) {
        // Weights are taken as percentages already and rounded to tenths. For example, 12.34
        // becomes 12.3 and prints "12.3%", while 49.98 becomes 50.0 and prints "50%". Locale.ROOT
        // keeps the decimal point a dot.
        float p = Math.round(weight * 10f) / 10f;
        if (Math.abs(p - Math.round(p)) < 0.05f) {
            return Math.round(p) + "%";
        }
        return String.format(Locale.ROOT, "%.1f%%", p);
    }
}
