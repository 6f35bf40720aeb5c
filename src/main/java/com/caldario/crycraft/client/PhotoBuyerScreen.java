/*
 * Client screen for the photo buyer menu: it draws the background texture, the labels, a countdown
 * to the next game day and two kinds of tooltip. render first runs the normal container rendering,
 * then the slot tooltip, then the legend tooltip, so a legend tip is drawn after any slot tip.
 * Commission slots from DISPLAY_BASE up to MACHINE_SLOTS get a custom tooltip naming the subject
 * and its tier. The legend rows on the right map by row index to PhotoBuyerMenu.GROUP_TIERS and
 * list that tier's rewards.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.block.PhotoBounties;
import com.caldario.crycraft.menu.PhotoBuyerMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;

/**
 * 照片收购器界面。背景 196×214; 悬停委托槽显示目标与档位, 悬停右侧图例显示该档奖励清单,
 * 并显示距下一个游戏日的倒计时。
 */
public class PhotoBuyerScreen extends AbstractContainerScreen<PhotoBuyerMenu> {
    private static final ResourceLocation BACKGROUND
            = ResourceLocation.fromNamespaceAndPath("crycraft", "textures/gui/container/photo_buyer.png");

    private static final int LABEL_COLOUR = 0x404040;
    /** 玩家物品栏标签位置 */
    private static final int INVENTORY_LABEL_X = 18, INVENTORY_LABEL_Y = 118;
    /** 倒计时文字所在的框 */
    private static final int COUNTDOWN_X = 139, COUNTDOWN_Y = 108, COUNTDOWN_WIDTH = 24, COUNTDOWN_HEIGHT = 12;
    /** 右侧奖励图例列, 每行对应 PhotoBuyerMenu.GROUP_TIERS 的一档 */
    private static final int LEGEND_X = 168, LEGEND_WIDTH = 24;
    /**
     * Legend rows are 13-pixel bands starting at these offsets (69..81, 82..94 and so on); each
     * index is also used on GROUP_TIERS, so this array must not be longer than it.
     */
    private static final int[] LEGEND_Y = {69, 82, 95, 108};
    private static final int LEGEND_HEIGHT = 13;

    /** 一个游戏日的刻数 */
    private static final long DAY_TICKS = 24000L;

    public PhotoBuyerScreen(PhotoBuyerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The sizes come from the menu so that slot positions and the background agree; the
        // inherited screen centres leftPos and topPos on them.
        this.imageWidth = PhotoBuyerMenu.WIDTH;
        this.imageHeight = PhotoBuyerMenu.IMAGE_HEIGHT;
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = INVENTORY_LABEL_X;
        this.inventoryLabelY = INVENTORY_LABEL_Y;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(BACKGROUND, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
        renderLegendTip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, LABEL_COLOUR, false);
        graphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, LABEL_COLOUR, false);
        drawCountdown(graphics);
    }

    /** 委托槽(2..14): 纸表示无委托; 其余显示目标名、注册 id 与档位(着档位色) */
    @Override
    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        Slot hovered = this.hoveredSlot;
        // Slots outside the commission range, and empty commission slots, fall back to the default
        // item tooltip.
        if (hovered == null || hovered.index < PhotoBuyerMenu.DISPLAY_BASE || hovered.index >= PhotoBuyerMenu.MACHINE_SLOTS) {
            super.renderTooltip(graphics, mouseX, mouseY);
            return;
        }
        ItemStack stack = hovered.getItem();
        if (stack.isEmpty()) {
            super.renderTooltip(graphics, mouseX, mouseY);
            return;
        }
        // Paper in a commission slot marks an empty commission and shows only the no-commission
        // line.
        if (stack.is(Items.PAPER)) {
            graphics.renderComponentTooltip(this.font,
                    List.of(Component.translatable("gui.crycraft.photo_buyer.no_commission")),
                    mouseX, mouseY);
            return;
        }
        // The group is the slot's offset from DISPLAY_BASE; for example, slot DISPLAY_BASE + 5
        // gives group 5, which tierOf maps to RARE.
        int group = hovered.index - PhotoBuyerMenu.DISPLAY_BASE;
        PhotoBounties.ToolMaterial tier = tierOf(group);
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("gui.crycraft.photo_buyer.card_tip", subjectName(stack), subjectId(stack)));
        // The tier's translation key is its enum name in lower case, and the line is recoloured
        // with tierColour.
        lines.add(Component.translatable("gui.crycraft.photo_buyer.tier." + tier.name().toLowerCase(Locale.ROOT)).copy()
                .withStyle(style -> style.withColor(tierColour(tier))));
        graphics.renderComponentTooltip(this.font, lines, mouseX, mouseY);
    }

    /** 右侧奖励图例: 悬停某行时弹出该档的奖励清单 */
    private void renderLegendTip(GuiGraphics graphics, int mouseX, int mouseY) {
        // The mouse position is made relative to the background, so the legend bounds are in
        // texture pixels; for example, relY 85 falls in row 1 (82..94) and shows the
        // GROUP_TIERS[1] rewards.
        int relX = mouseX - this.leftPos, relY = mouseY - this.topPos;
        if (relX < LEGEND_X || relX >= LEGEND_X + LEGEND_WIDTH) return;
        for (int i = 0; i < LEGEND_Y.length; i++) {
            if (relY >= LEGEND_Y[i] && relY < LEGEND_Y[i] + LEGEND_HEIGHT) {
                graphics.renderComponentTooltip(this.font, rewardNote(PhotoBuyerMenu.GROUP_TIERS[i]), mouseX, mouseY);
                return;
            }
        }
    }

    /**
     * Groups 0..3 are COMMON, 4..7 are RARE, 8..10 are EPIC, and every later group is PRIZE.
     */
    private static PhotoBounties.ToolMaterial tierOf(int group) {
        if (group < 4) return PhotoBounties.ToolMaterial.COMMON;
        if (group < 8) return PhotoBounties.ToolMaterial.RARE;
        if (group < 11) return PhotoBounties.ToolMaterial.EPIC;
        return PhotoBounties.ToolMaterial.PRIZE;
    }

    /** 刷怪蛋取其实体名, 否则取物品名 */
    private static Component subjectName(ItemStack stack) {
        // A spawn egg stands for its entity; if the egg yields no type, the stack's own hover name
        // is used, and subjectId falls back to the item id in the same way.
        if (stack.getItem() instanceof SpawnEggItem egg) {
            EntityType<?> type = egg.getType(stack);
            if (type != null) return type.getDescription();
        }
        return stack.getHoverName();
    }

    private static String subjectId(ItemStack stack) {
        if (stack.getItem() instanceof SpawnEggItem egg) {
            EntityType<?> type = egg.getType(stack);
            if (type != null) return BuiltInRegistries.ENTITY_TYPE.getKey(type).toString();
        }
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }

    /** 档位文字色 */
    private static int tierColour(PhotoBounties.ToolMaterial tier) {
        // As a switch expression with no default, it must list every tier; each colour has an
        // opaque alpha byte.
        return switch (tier) {
            case COMMON -> 0xFF606060;
            case RARE -> 0xFF1F5FA8;
            case EPIC -> 0xFFA855F7;
            case PRIZE -> 0xFFFFD700;
        };
    }

    /** 档位奖励清单: 翻译文本 reward.<key> 按「、」或「, 」拆成多行 */
    private static List<Component> rewardNote(PhotoBounties.ToolMaterial tier) {
        List<Component> lines = new ArrayList<>();
        String key = tier.name().toLowerCase(Locale.ROOT);
        Component tierName = Component.translatable("gui.crycraft.photo_buyer.tier." + key).copy()
                .withStyle(style -> style.withColor(tierColour(tier)));
        lines.add(Component.translatable("gui.crycraft.photo_buyer.reward.heading", tierName));
        // The reward text is resolved to a plain string so it can be split; for example, "A, B、C"
        // becomes the three lines A, B and C, and blank pieces are dropped.
        String rewardText = Component.translatable("gui.crycraft.photo_buyer.reward." + key).getString();
        for (String part : rewardText.split("、|, ")) {
            if (!part.isBlank()) lines.add(Component.literal(part.trim()));
        }
        return lines;
    }

    /** 距下一个游戏日开始的剩余时间, 按 20 刻/秒显示为 分:秒 */
    private void drawCountdown(GuiGraphics graphics) {
        if (this.minecraft == null || this.minecraft.level == null) return;
        // Ticks remaining until day time reaches the next multiple of 24000; for example, day time
        // 30000 leaves 24000 - 6000 = 18000 ticks, which is 900 seconds and shows as 15:00; a time
        // exactly on a day boundary shows 20:00, never 0:00.
        long left = DAY_TICKS - (this.minecraft.level.getDayTime() % DAY_TICKS);
        long seconds = left / 20;
        Component text = Component.literal(String.format("%d:%02d", seconds / 60, seconds % 60));
        // Integer division centres the text in the 24×12 box, rounding toward zero.
        int x = COUNTDOWN_X + (COUNTDOWN_WIDTH - this.font.width(text)) / 2;
        int y = COUNTDOWN_Y + (COUNTDOWN_HEIGHT - this.font.lineHeight) / 2;
        graphics.drawString(this.font, text, x, y, 0xFF202020, false);
    }
}
