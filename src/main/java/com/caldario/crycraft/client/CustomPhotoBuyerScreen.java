/*
 * Draws the custom photo buyer container: a fixed background, title and inventory labels, a
 * countdown to the next in-game day, and custom tooltips. render runs the base render first, then
 * the slot tooltip, then the note tips, so both kinds of tooltip draw over the finished screen. A
 * tooltip for a display slot is built from the card's custom data component. Note tips are
 * hit-tested in screen-local coordinates against two fixed boxes.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.menu.CustomPhotoBuyerMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

/** Custom photo buyer screen, with commission tooltips and a countdown to the next day. */
public class CustomPhotoBuyerScreen extends AbstractContainerScreen<CustomPhotoBuyerMenu> {

    private static final ResourceLocation BACKGROUND =
            ResourceLocation.fromNamespaceAndPath("crycraft", "textures/gui/container/custom_photo_buyer.png");
    /**
     * Labels are drawn with this colour and no shadow.
     */
    private static final int LABEL_COLOUR = 0x404040;

    private static final int INVENTORY_LABEL_X = 18;
    private static final int INVENTORY_LABEL_Y = 118;

    /**
     * The countdown text is centred inside this 24 by 12 box.
     */
    private static final int COUNTDOWN_X = 139;
    private static final int COUNTDOWN_Y = 108;
    private static final int COUNTDOWN_WIDTH = 24;
    private static final int COUNTDOWN_HEIGHT = 12;

    /**
     * Two hover boxes share local x 168 to 193. The reward box covers y 26 to 39 and the command
     * box covers y 44 to 57.
     */
    private static final int NOTE_X = 168;
    private static final int NOTE_WIDTH = 26;
    private static final int REWARD_NOTE_Y = 26;
    private static final int COMMAND_NOTE_Y = 44;
    private static final int NOTE_HEIGHT = 14;

    /**
     * ARGB with a full alpha byte, so the tooltip line is opaque.
     */
    private static final int CUSTOM_TIER_COLOUR = 0xFFE08A8A;

    /**
     * Ticks in one in-game day. The countdown divides what is left of it by 20 ticks per second.
     */
    private static final long DAY_TICKS = 24000L;

    public CustomPhotoBuyerScreen(CustomPhotoBuyerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Size comes from the menu's constants so the background blit and the slot layout agree.
        this.imageWidth = CustomPhotoBuyerMenu.WIDTH;
        this.imageHeight = CustomPhotoBuyerMenu.IMAGE_HEIGHT;
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = INVENTORY_LABEL_X;
        this.inventoryLabelY = INVENTORY_LABEL_Y;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Copies a region of the texture the size of the image, starting at its top-left corner.
        graphics.blit(BACKGROUND, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
        this.renderNoteTips(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Overridden so both labels draw without shadow and the countdown is added in the same
        // local coordinates.
        graphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, LABEL_COLOUR, false);
        graphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY,
                LABEL_COLOUR, false);
        drawCountdown(graphics);
    }

    @Override
    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        // Slots 2..13 hold the commission cards
        if (this.hoveredSlot != null && this.hoveredSlot.index >= CustomPhotoBuyerMenu.DISPLAY_BASE
                && this.hoveredSlot.index < CustomPhotoBuyerMenu.MACHINE_SLOTS) {
            ItemStack icon = this.hoveredSlot.getItem();
            if (!icon.isEmpty()) {
                // A paper card stands for an empty commission and gets only the one-line tip.
                if (icon.is(Items.PAPER)) {
                    graphics.renderComponentTooltip(this.font,
                            List.of(Component.translatable("gui.crycraft.photo_buyer.no_commission")), mouseX, mouseY);
                    return;
                }
                // If the keys are missing, the copied tag yields empty strings and zero counts.
                CompoundTag data = rewardData(icon);
                List<Component> note = new ArrayList<>();
                // The raw CryEntity string goes in beside the resolved subject name.
                note.add(Component.translatable("gui.crycraft.photo_buyer.card_tip",
                        subjectName(data, icon), data.getString("CryEntity")));

                String description = data.getString("CryDescription");
                // A blank description adds no line.
                if (!description.isBlank()) {
                    note.add(Component.literal(description));
                }

                note.add(Component.translatable("gui.crycraft.custom_photo_buyer.custom_tier")
                        .copy().withStyle(style -> style.withColor(CUSTOM_TIER_COLOUR)));
                // With no CryRewardItem, the name is an empty component. With no CryRewardCount,
                // the count is 0.
                note.add(Component.translatable("gui.crycraft.custom_photo_buyer.reward_line",
                        rewardName(icon), data.getInt("CryRewardCount")));
                graphics.renderComponentTooltip(this.font, note, mouseX, mouseY);
                return;
            }
        }
        // Slots outside the display range and empty display slots fall back to the default item
        // tooltip.
        super.renderTooltip(graphics, mouseX, mouseY);
    }

    private void renderNoteTips(GuiGraphics graphics, int mouseX, int mouseY) {
        int localX = mouseX - this.leftPos;
        int localY = mouseY - this.topPos;
        // The check is half-open: local x 193 is inside and 194 is outside.
        if (localX < NOTE_X || localX >= NOTE_X + NOTE_WIDTH) {
            return;
        }
        // Local y 40 to 43 falls between the two boxes and shows no tip.
        if (localY >= REWARD_NOTE_Y && localY < REWARD_NOTE_Y + NOTE_HEIGHT) {
            graphics.renderComponentTooltip(this.font,
                    List.of(Component.translatable("gui.crycraft.custom_photo_buyer.reward_hint")), mouseX, mouseY);
        } else if (localY >= COMMAND_NOTE_Y && localY < COMMAND_NOTE_Y + NOTE_HEIGHT) {
            graphics.renderComponentTooltip(this.font,
                    List.of(Component.translatable("gui.crycraft.custom_photo_buyer.empty")), mouseX, mouseY);
        }
    }

    /**
     * Tries CryName when it is not blank. Next it tries the description of the entity type, if
     * CryEntity parses and is registered. Failing both, it uses the preview stack's hover name.
     */
    private static Component subjectName(CompoundTag data, ItemStack preview) {
        String named = data.getString("CryName");
        if (!named.isBlank()) {
            return Component.literal(named);
        }
        ResourceLocation id = ResourceLocation.tryParse(data.getString("CryEntity"));
        if (id != null) {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
            if (type != null) {
                return type.getDescription();
            }
        }
        return preview.getHoverName();
    }

    private static Component rewardName(ItemStack preview) {
        String id = rewardData(preview).getString("CryRewardItem");
        if (!id.isBlank()) {
            ResourceLocation key = ResourceLocation.tryParse(id);
            if (key != null) {
                // The result is compared with AIR, so an id that is not registered gives an empty
                // name.
                Item item = BuiltInRegistries.ITEM.get(key);
                if (item != Items.AIR) {
                    return item.getName(new ItemStack(item));
                }
            }
        }
        return Component.empty();
    }

    private static CompoundTag rewardData(ItemStack preview) {
        // A stack without the component reads as an empty tag. copyTag hands back a tag separate
        // from the stack's data.
        return preview.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    private void drawCountdown(GuiGraphics graphics) {
        // Without a level there is no day time, so nothing is drawn.
        if (this.minecraft == null || this.minecraft.level == null) {
            return;
        }
        // Ticks until day time reaches the next multiple of 24000. For example, day time 30000
        // leaves 18000 ticks, which is 900 seconds, shown as "15:00". Exactly on a boundary it
        // shows "20:00".
        long left = DAY_TICKS
                - this.minecraft.level.getDayTime() % DAY_TICKS;
        long seconds = left / 20;
        Component text = Component.literal(String.format("%d:%02d", seconds / 60, seconds % 60));
        // If the text is wider than 24, the offset goes negative and the text spills past the left
        // edge of the box.
        int x = COUNTDOWN_X + (COUNTDOWN_WIDTH - this.font.width(text)) / 2;
        int y = COUNTDOWN_Y + (COUNTDOWN_HEIGHT - this.font.lineHeight) / 2;
        graphics.drawString(this.font, text, x, y, 0xFF202020, false);
    }
}
