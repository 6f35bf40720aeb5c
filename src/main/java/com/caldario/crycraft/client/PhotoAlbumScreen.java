package com.caldario.crycraft.client;

import com.caldario.crycraft.menu.PhotoAlbumMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * The photo album screen: a 9x3 album grid over the player inventory, laid out like a three-row
 * chest, so it is drawn from the vanilla chest texture.
 */
public class PhotoAlbumScreen extends AbstractContainerScreen<PhotoAlbumMenu> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.withDefaultNamespace("textures/gui/container/generic_54.png");
    /** Rows of album slots. */
    private static final int ROWS = 3;
    /** Height of the texture's top part: title strip plus the album rows, 17 + 3 × 18 = 71. */
    private static final int TOP_HEIGHT = ROWS * 18 + 17;
    /** The texture's player-inventory part starts here, below its six chest rows. */
    private static final int INVENTORY_V = 126;
    /** Height of the player-inventory part. */
    private static final int INVENTORY_HEIGHT = 96;

    public PhotoAlbumScreen(PhotoAlbumMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // 71 + 96 = 167, the height the menu's slot layout needs.
        this.imageHeight = PhotoAlbumMenu.IMAGE_HEIGHT;
        // 167 − 94 = 73 places the inventory label just above the player slots at y 84.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Tooltips are drawn after the screen so they sit above the slots.
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // The chest texture's top three rows, then its inventory part joined straight below.
        graphics.blit(TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, TOP_HEIGHT);
        graphics.blit(TEXTURE, this.leftPos, this.topPos + TOP_HEIGHT, 0, INVENTORY_V, this.imageWidth, INVENTORY_HEIGHT);
    }
}
