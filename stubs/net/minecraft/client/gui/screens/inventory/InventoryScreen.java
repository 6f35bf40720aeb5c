// Stand-in for Minecraft's InventoryScreen, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** The survival inventory screen; draws nothing. */
public class InventoryScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    public InventoryScreen(AbstractContainerMenu menu, Inventory inventory) {
        super(menu, inventory, Component.translatable("container.crafting"));
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
    }
}
