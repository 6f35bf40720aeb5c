package com.caldario.crycraft.client;

import com.caldario.crycraft.block.SummoningBeaconBlockEntity;
import com.caldario.crycraft.menu.SummoningBeaconMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

/**
 * Paints the Summoning Beacon's two read-outs over its frame — the charge column
 * and the lightning bolt, both driven by the menu's progress. See
 * {@link SummoningBeaconMenu} for where that counter comes from.
 */
public class SummoningBeaconScreen extends AbstractContainerScreen<SummoningBeaconMenu> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "crycraft",
            "textures/gui/container/summoning_beacon.png");

    /** Colour of the title and inventory labels. */
    private static final int LABEL_COLOUR = 0x404040;

    /** Where the title is drawn. */
    private static final int TITLE_X = 8;
    private static final int TITLE_Y = 6;

    /** Drawn smaller than the default. */
    private static final float TITLE_SCALE = 0.8f;

    /** Where the player inventory label sits in this texture. */
    private static final int INVENTORY_Y = 72;

    /** The charge column, laid over the frame's own track. */
    private static final int COLUMN_X = 86;
    private static final int COLUMN_Y = 38;
    private static final int COLUMN_WIDTH = 3;
    private static final int COLUMN_HEIGHT = 18;

    /** Its lit pixels in the texture. */
    private static final int COLUMN_FILL_U = 176;
    private static final int COLUMN_FILL_V = 14;

    /** The lightning bolt's position in the frame. */
    private static final int BOLT_X = 81;
    private static final int BOLT_Y = 2;
    private static final int BOLT_WIDTH = 13;
    private static final int BOLT_HEIGHT = 14;

    /** Its lit pixels in the texture. */
    private static final int BOLT_FILL_U = 176;
    private static final int BOLT_FILL_V = 0;

    public SummoningBeaconScreen(SummoningBeaconMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.titleLabelX = TITLE_X;
        this.titleLabelY = TITLE_Y;
        this.inventoryLabelY = INVENTORY_Y;
        this.imageHeight = 167;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Tooltips go after super.render so they draw on top of the slots and read-outs.
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
        int progress = menu.getProgress();

        // The charge column: the first 60 of progress fill it from the bottom up.
        int filled = COLUMN_HEIGHT * Mth.clamp(progress, 0, SummoningBeaconBlockEntity.ENERGY_TICKS) / SummoningBeaconBlockEntity.ENERGY_TICKS;
        // Integer division floors: progress 30 gives 18 × 30 / 60 = 9 rows, and progress 3 gives
        // 0, so nothing shows until 4.
        if (filled > 0) {
            // The texture's V moves down by the same amount as the screen y, so the bottom rows of
            // the lit strip are copied, matching the fill.
            graphics.blit(TEXTURE,
                    leftPos + COLUMN_X, topPos + COLUMN_Y + COLUMN_HEIGHT - filled,
                    COLUMN_FILL_U, COLUMN_FILL_V + COLUMN_HEIGHT - filled,
                    COLUMN_WIDTH, filled);
        }

        // The lightning bolt: the next 100 of progress fill it from the bottom up.
        int shown = Mth.clamp(progress - SummoningBeaconBlockEntity.ENERGY_TICKS, 0, SummoningBeaconBlockEntity.CHARGE_TICKS);
        // Progress 110 gives 50 here and 14 × 50 / 100 = 7 rows. From 160 on both read-outs stay
        // full, and below 0 neither shows.
        int charged = BOLT_HEIGHT * shown / SummoningBeaconBlockEntity.CHARGE_TICKS;
        if (charged > 0) {
            graphics.blit(TEXTURE,
                    leftPos + BOLT_X, topPos + BOLT_Y + BOLT_HEIGHT - charged,
                    BOLT_FILL_U, BOLT_FILL_V + BOLT_HEIGHT - charged,
                    BOLT_WIDTH, charged);
        }
    }

    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.pose().pushPose();
        // Translating first makes the scale pivot on the label's own corner rather than the
        // screen's, so the title stays at TITLE_X, TITLE_Y.
        graphics.pose().translate(titleLabelX, titleLabelY, 0);
        graphics.pose().scale(TITLE_SCALE, TITLE_SCALE, 1f);
        graphics.drawString(font, title, 0, 0, LABEL_COLOUR, false);
        // Popped before the inventory label so only the title is shrunk.
        graphics.pose().popPose();
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, LABEL_COLOUR, false);
    }
}
