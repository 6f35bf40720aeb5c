/*
 * Draws the stone cutting board's container screen and turns left-clicks on its three direction
 * buttons into direction requests on the menu. renderBg paints the background, then each button
 * (the selected one from menu.getDirection() is taken from the background sheet, the others from a
 * sprite column), then a progress bar sized from getProgress over getCutTicks. renderLabels draws
 * the two labels, and render draws the tooltip last so it sits above everything. Every hit test
 * goes through isOver, which takes offsets relative to the screen's top-left corner.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.menu.StoneCuttingBoardMenu;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * Draws the stone cutting board: the background, the three direction buttons, the progress bar,
 * the labels, and a hint tooltip over the empty polish slot.
 */
public class StoneCuttingBoardScreen extends AbstractContainerScreen<StoneCuttingBoardMenu> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("crycraft", "textures/gui/container/stone_cutting_board.png");

    private static final int LABEL_COLOUR = 0x404040;
    private static final int TITLE_X = 8;
    private static final int TITLE_Y = 6;
    private static final int INVENTORY_Y = 72;

    /** The progress bar; its fill sprite sits at (176,0) in the sheet. */
    private static final int BAR_X = 62;
    private static final int BAR_Y = 34;
    private static final int BAR_WIDTH = 52;
    private static final int BAR_HEIGHT = 6;
    private static final int BAR_FILL_U = 176;
    private static final int BAR_FILL_V = 0;

    /** Direction buttons, one per direction index. */
    private static final int BUTTON_SIZE = 9;
    private static final int BUTTON_Y = 16;
    /**
     * These values are both the buttons' screen x offsets and, for the selected button, its
     * texture u, so the background sheet must hold the selected art at these same positions.
     */
    private static final int[] BUTTON_X = {62, 83, 104};

    /** The selected button is drawn from the background at its own position; idle ones from the sprite column. */
    private static final int BUTTON_ACTIVE_V = 16;
    private static final int BUTTON_IDLE_U = 176;
    /**
     * Indexed by the same direction index as BUTTON_X, so it needs at least as many entries; the
     * trailing comma adds no element.
     */
    private static final int[] BUTTON_IDLE_V = {6, 15, 24, };

    public StoneCuttingBoardScreen(StoneCuttingBoardMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.titleLabelX = TITLE_X;
        this.titleLabelY = TITLE_Y;
        this.inventoryLabelY = INVENTORY_Y;
        // Only the height is changed; imageWidth keeps the value set by the superclass, and the
        // background blit uses both.
        this.imageHeight = 167;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Called after super.render so the tooltip is drawn over the slots and labels.
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight);

        int activeDirection = this.menu.getDirection();
        for (int direction = 0; direction < BUTTON_X.length; direction++) {
            boolean active = direction == activeDirection;
            // A selected button copies the background at its own position; an idle one copies from
            // the column at u 176.
            int buttonU = active ? BUTTON_X[direction] : BUTTON_IDLE_U;
            int buttonV = active ? BUTTON_ACTIVE_V : BUTTON_IDLE_V[direction];
            graphics.blit(TEXTURE, this.leftPos + BUTTON_X[direction], this.topPos + BUTTON_Y, buttonU, buttonV, BUTTON_SIZE, BUTTON_SIZE);
        }

        int total = this.menu.getCutTicks();
        // Multiplies before dividing to keep precision: 100 of 200 ticks gives 52 * 100 / 200 = 26
        // pixels; a total of zero or less draws no bar.
        int filled = total > 0 ? BAR_WIDTH * this.menu.getProgress() / total : 0;
        if (filled > 0) {
            // The min caps the fill at the full 52 pixels if progress ever exceeds the cut time.
            graphics.blit(TEXTURE, this.leftPos + BAR_X, this.topPos + BAR_Y, BAR_FILL_U, BAR_FILL_V, Math.min(filled, BAR_WIDTH), BAR_HEIGHT);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, LABEL_COLOUR, false);
        graphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, LABEL_COLOUR, false);
    }

    @Override
    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        // An empty polish slot explains what it takes.
        Slot polish = this.menu.getSlot(3);
        // Slot 3 is the polish slot; its x and y are relative to the screen corner, and a slot is
        // 16 by 16 pixels.
        if (polish.getItem().isEmpty() && this.isOver(mouseX, mouseY, polish.x, polish.y, 16, 16)) {
            graphics.renderComponentTooltip(this.font,
                    java.util.List.of(net.minecraft.network.chat.Component.translatable("gui.crycraft.stone_cutting_board.polish_tip")),
                    mouseX, mouseY);
            // Returning here replaces the default item tooltip rather than stacking both.
            return;
        }
        super.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Direction can only be changed while no cut is in progress.
        if (button == 0 && this.menu.getProgress() <= 0) {
            for (int direction = 0; direction < BUTTON_X.length; direction++) {
                // The buttons sit at 62, 83 and 104 and are 9 wide, so they never overlap and at
                // most one can match.
                if (this.isOver(mouseX, mouseY, BUTTON_X[direction], BUTTON_Y, BUTTON_SIZE, BUTTON_SIZE)) {
                    this.menu.requestDirection(direction);
                    playButtonClick();
                    return true;
                }
            }
        }
        // Every other click, including clicks on slots, goes to the default container handling.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private static void playButtonClick() {
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    private boolean isOver(double mouseX, double mouseY, int x, int y, int width, int height) {
        double localX = mouseX - this.leftPos - x;
        double localY = mouseY - this.topPos - y;
        // Half-open bounds: a 9-pixel button at offset 62 covers offsets 62 up to but not
        // including 71, so two adjacent areas never both match.
        return localX >= 0.0D && localX < width && localY >= 0.0D && localY < height;
    }
}
