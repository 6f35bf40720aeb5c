/*
 * Draws an animated polarizing preview over GUI item slots for stacks that have a style with an
 * effect, skipping stacks `TaczCompat` flags, then draws the durability bar again on top. It
 * returns false on every path.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.item.PolarizingEffect;
import com.caldario.crycraft.item.PolarizingStyle;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.IItemDecorator;

public final class PolarizingItemDecorator implements IItemDecorator {
    public static final PolarizingItemDecorator INSTANCE = new PolarizingItemDecorator();

    private PolarizingItemDecorator() {
    }

    @Override
    public boolean render(final GuiGraphics graphics, final Font font, final ItemStack stack, final int xOffset, final int yOffset) {
        final var style = PolarizingStyle.get(stack);
        if (style == null || TaczCompat.isTacz(stack))
            return false;
        final PolarizingEffect effect = style.effect();
        if (effect == null)
            return false;
        graphics.pose().pushPose();
        // The z shift of 200 puts the overlay above the item model. The bar is drawn after it so
        // the overlay does not cover the bar.
        graphics.pose().translate(0.0F, 0.0F, 200.0F);
        PolarizingPreview.draw(graphics, effect, xOffset, yOffset, style.colour(), System.currentTimeMillis(), stack);
        PolarizingPreview.drawDurabilityBar(graphics, stack, xOffset, yOffset);
        graphics.pose().popPose();
        return false;
    }
}
