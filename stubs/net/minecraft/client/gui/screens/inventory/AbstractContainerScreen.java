// Stand-in for Minecraft's AbstractContainerScreen, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

/**
 * A screen over a menu: keeps the layout fields, finds the slot under the mouse and hands slot
 * clicks to the game mode; drawing draws nothing.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX;
    protected int titleLabelY;
    protected int inventoryLabelX;
    protected int inventoryLabelY;
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected Slot hoveredSlot;
    protected int leftPos;
    protected int topPos;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void init() {
        this.leftPos = (this.width - this.imageWidth) / 2;
        this.topPos = (this.height - this.imageHeight) / 2;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBg(graphics, partialTick, mouseX, mouseY);
        this.hoveredSlot = null;
        graphics.pose().pushPose();
        graphics.pose().translate((float) leftPos, (float) topPos, 0.0F);
        for (Slot slot : menu.slots) {
            if (slot.isActive()) {
                renderSlot(graphics, slot);
                if (isHovering(slot, mouseX, mouseY)) {
                    this.hoveredSlot = slot;
                }
            }
        }
        renderLabels(graphics, mouseX, mouseY);
        graphics.pose().popPose();
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
    }

    protected void renderSlot(GuiGraphics graphics, Slot slot) {
        graphics.renderItem(slot.getItem(), slot.x, slot.y);
    }

    /**
     * Empty here, whereas Minecraft draws the tooltip of the hovered slot's item.
     */
    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    private boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        double localX = mouseX - leftPos;
        double localY = mouseY - topPos;
        return localX >= x - 1 && localX < x + width + 1 && localY >= y - 1 && localY < y + height + 1;
    }

    private boolean isHovering(Slot slot, double mouseX, double mouseY) {
        return isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY);
    }

    private Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            if (slot.isActive() && isHovering(slot, mouseX, mouseY)) {
                return slot;
            }
        }
        return null;
    }

    /**
     * Every click on an active slot goes on as PICKUP with that slot's index, whatever the button
     * or a held shift key, and a click on no slot is not handled. Minecraft instead turns
     * shift-clicks into QUICK_MOVE and treats a click outside the window as throwing the carried
     * stack.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        Slot slot = findSlot(mouseX, mouseY);
        if (slot == null) {
            return false;
        }
        slotClicked(slot, slot.index, button, ClickType.PICKUP);
        return true;
    }

    protected void slotClicked(Slot slot, int slotId, int button, ClickType clickType) {
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slotId, button, clickType, minecraft.player);
        }
    }
}
