// Stand-in for NeoForge's IItemDecorator, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

/** Draws extra decorations over an item in a slot; returns whether it changed the render state. */
public interface IItemDecorator {
    boolean render(GuiGraphics guiGraphics, Font font, ItemStack stack, int xOffset, int yOffset);
}
