/*
 * Draws the portable black hole container screen and lets the player flip its pages with two small
 * arrow hot spots in the top strip. The background, the labels and a scaled page counter are drawn
 * every frame from the menu's current page and page count. Arrow clicks hand the neighbouring page
 * number to menu.requestPage rather than changing anything on the screen itself.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.menu.VoidBlackHoleMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class VoidBlackHoleScreen extends AbstractContainerScreen<VoidBlackHoleMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("crycraft", "textures/gui/portable_black_hole.png");
    private static final int ARROW_Y = 5;
    private static final int ARROW_WIDTH = 7;
    private static final int ARROW_HEIGHT = 10;
    private static final int LEFT_ARROW_X = 78;
    private static final int RIGHT_ARROW_X = 91;
    private static final int COUNTER_RIGHT = 120;
    private static final float COUNTER_Y = 6.5F;
    private static final float COUNTER_SCALE = 0.75F;
    private static final int LABEL_COLOUR = 0x4B2A8A;

    public VoidBlackHoleScreen(VoidBlackHoleMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The height comes from the menu, so the background blit and the menu use one value.
        this.imageHeight = VoidBlackHoleMenu.IMAGE_HEIGHT;
        // Places the inventory label just above the player slots.
        this.inventoryLabelY = VoidBlackHoleMenu.PLAYER_LABEL_Y;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Drawn after super.render so the hovered item's tooltip sits above the slots and labels.
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Copies the region from the texture's top-left corner to the screen's position;
        // imageWidth keeps whatever the base class set.
        graphics.blit(TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, LABEL_COLOUR, false);
        graphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, LABEL_COLOUR, false);

        // The menu page is zero-based, so one is added: page 0 of 3 is shown as 1 of 3.
        Component page = Component.translatable("gui.crycraft.portable_black_hole.page", this.menu.getPage() + 1, this.menu.pageCount());
        // Right-aligns the counter at x = 120 using the scaled width: a 40-pixel string becomes 30
        // wide and starts at 90.
        float x = COUNTER_RIGHT - this.font.width(page) * COUNTER_SCALE;
        graphics.pose().pushPose();
        graphics.pose().translate(x, COUNTER_Y, 0.0F);
        graphics.pose().scale(COUNTER_SCALE, COUNTER_SCALE, 1.0F);
        graphics.drawString(this.font, page, 0, 0, LABEL_COLOUR, false);
        graphics.pose().popPose();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button flips pages, and only when a page exists in that direction; any
        // other click goes on to the base class.
        if (button == 0) {
            if (isOver(mouseX, mouseY, LEFT_ARROW_X) && this.menu.getPage() > 0) {
                this.menu.requestPage(this.menu.getPage() - 1);
                return true;
            }
            if (isOver(mouseX, mouseY, RIGHT_ARROW_X) && this.menu.getPage() < this.menu.pageCount() - 1) {
                this.menu.requestPage(this.menu.getPage() + 1);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private boolean isOver(double mouseX, double mouseY, int arrowX) {
        // The hit box is relative to the GUI corner, 7 wide and 10 high starting at y 5, with
        // exclusive upper bounds.
        double dx = mouseX - this.leftPos - arrowX;
        double dy = mouseY - this.topPos - ARROW_Y;
        return dx >= 0 && dx < ARROW_WIDTH && dy >= 0 && dy < ARROW_HEIGHT;
    }
}
