/*
 * Container screen for the polarizing table. It draws the background, then a 3×3 grid of option
 * cells, each showing the input item with an animated preview of its effect and a white border on
 * the selected one. `previewAt` maps the mouse to a cell index, and tooltips, the hover overlay
 * and clicks all use it. A click sends that index to the server as a menu button id. The hover
 * overlay is drawn after the whole screen by `PolarizingPreviewOverlay`.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.item.PolarizingEffect;
import com.caldario.crycraft.menu.PolarizingTableMenu;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;

public class PolarizingTableScreen extends AbstractContainerScreen<PolarizingTableMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("crycraft", "textures/gui/container/polarizing_table.png");
    private static final int LABEL_COLOUR = 0x404040;
    private static final int TITLE_X = 8;
    private static final int TITLE_Y = 6;
    private static final int INVENTORY_X = 18;
    private static final int INVENTORY_Y = 137;
    private static final int CELL_SIZE = 16;
    private static final int CELL_COLUMNS = 3;
    /**
     * X positions per row, since the first column of row 0 sits at 58 and the others at 57. Option
     * i goes to row i/3, column i%3.
     */
    private static final int[][] CELL_X = {{58, 91, 125}, {57, 91, 125}, {57, 91, 125}};
    private static final int[] CELL_Y = {38, 73, 107};
    private static final int TIP_X = 165;
    private static final int TIP_Y = 122;
    private static final int TIP_WIDTH = 15;
    private static final int TIP_HEIGHT = 11;

    public PolarizingTableScreen(final PolarizingTableMenu menu, final Inventory inventory, final Component title) {
        super(menu, inventory, title);
        imageWidth = 196;
        imageHeight = 232;
        titleLabelX = TITLE_X;
        titleLabelY = TITLE_Y;
        inventoryLabelX = INVENTORY_X;
        inventoryLabelY = INVENTORY_Y;
    }

    @Override
    public void render(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Buffered draws are flushed before and after the tooltip so the tooltip renders in its
        // own batch.
        graphics.flush();
        renderTooltip(graphics, mouseX, mouseY);
        graphics.flush();
    }

    @Override
    protected void renderBg(final GuiGraphics graphics, final float partialTick, final int mouseX, final int mouseY) {
        graphics.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
        drawPreviews(graphics);
    }

    private void drawPreviews(final GuiGraphics graphics) {
        final var options = menu.getOptions();
        final var input = menu.getSlot(0).getItem();
        final var crystal = menu.getSlot(1).getItem();
        final var colour = PolarizingEffect.colourFor(crystal) & 0xFFFFFF;
        final var selected = menu.getSelectedIndex();
        // At most nine cells are drawn, and any further options are not shown. With five options,
        // row 0 fills and row 1 gets its first two cells.
        for (var i = 0; i < options.size() && i < CELL_COLUMNS * CELL_Y.length; i++) {
            final var column = i % CELL_COLUMNS;
            final var row = i / CELL_COLUMNS;
            final var x = leftPos + CELL_X[row][column];
            final var y = topPos + CELL_Y[row];
            // With no input item, cells draw nothing; the tooltip then shows effect names instead.
            if (input.isEmpty())
                continue;
            graphics.renderItem(input, x, y);
            graphics.pose().pushPose();
            graphics.pose().translate(0.0F, 0.0F, 200.0F);
            if (!TaczCompat.isTacz(input))
                PolarizingPreview.draw(graphics, options.get(i), x, y, colour, System.currentTimeMillis(), input);
            // Four fills form a 1-pixel white border from x−1 to x+17 around the 16×16 cell: top,
            // bottom, left and right.
            if (i == selected) {
                graphics.fill(x - 1, y - 1, x + CELL_SIZE + 1, y, 0xFFFFFFFF);
                graphics.fill(x - 1, y + CELL_SIZE, x + CELL_SIZE + 1, y + CELL_SIZE + 1, 0xFFFFFFFF);
                graphics.fill(x - 1, y, x, y + CELL_SIZE, 0xFFFFFFFF);
                graphics.fill(x + CELL_SIZE, y, x + CELL_SIZE + 1, y + CELL_SIZE, 0xFFFFFFFF);
            }
            graphics.pose().popPose();
        }
    }

    @Override
    protected void renderLabels(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        graphics.drawString(font, title, titleLabelX, titleLabelY, LABEL_COLOUR, false);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, LABEL_COLOUR, false);
    }

    public void renderPreviewOverlay(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        final var preview = previewAt(mouseX, mouseY);
        if (preview < 0)
            return;
        final var options = menu.getOptions();
        final var effect = options.get(preview);
        final var input = menu.getSlot(0).getItem();
        final var crystal = menu.getSlot(1).getItem();
        final var colour = PolarizingEffect.colourFor(crystal) & 0xFFFFFF;
        if (!input.isEmpty())
            PolarizingTooltipPreview.draw(graphics, font, input, effect, colour, mouseX, mouseY, preview / CELL_COLUMNS == CELL_Y.length - 1);
    }

    @Override
    protected void renderTooltip(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        final var preview = previewAt(mouseX, mouseY);
        if (preview >= 0) {
            final var options = menu.getOptions();
            final var effect = options.get(preview);
            final var input = menu.getSlot(0).getItem();
            // Names appear only when there is no input, because with an input the hover overlay
            // takes its place.
            if (input.isEmpty())
                graphics.renderTooltip(font, List.of(Component.translatable(effect.translationKey())), Optional.empty(), mouseX, mouseY);
        } else if (isOver(mouseX, mouseY, TIP_X, TIP_Y, TIP_WIDTH, TIP_HEIGHT)) {
            graphics.renderTooltip(font, List.of(
                    Component.translatable("gui.crycraft.polarizing.tip"),
                    Component.translatable("gui.crycraft.polarizing.tip2")), Optional.empty(), mouseX, mouseY);
        } else {
            super.renderTooltip(graphics, mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        if (button == 0) {
            final var preview = previewAt(mouseX, mouseY);
            if (preview >= 0) {
                // The option index is sent as the button id, and the click sound plays locally;
                // returning true stops the click from reaching the slots.
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, preview);
                Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private int previewAt(final double mouseX, final double mouseY) {
        // The mouse is cut to whole pixels relative to the GUI origin. Cell bounds are half-open,
        // so x+16 belongs to no cell, and both gaps and cells past the option count give -1.
        final var localX = (int) mouseX - leftPos;
        final var localY = (int) mouseY - topPos;
        for (var row = 0; row < CELL_Y.length; row++) {
            for (var column = 0; column < CELL_COLUMNS; column++) {
                final var x = CELL_X[row][column];
                final var y = CELL_Y[row];
                if (localX >= x && localX < x + CELL_SIZE && localY >= y && localY < y + CELL_SIZE) {
                    final var index = row * CELL_COLUMNS + column;
                    return index < menu.getOptions().size() ? index : -1;
                }
            }
        }
        return -1;
    }

    /**
     * Half-open rectangle test in GUI-local coordinates.
     */
    private boolean isOver(final int mouseX, final int mouseY, final int x, final int y, final int width, final int height) {
        final var localX = mouseX - leftPos - x;
        final var localY = mouseY - topPos - y;
        return localX >= 0 && localX < width && localY >= 0 && localY < height;
    }
}
