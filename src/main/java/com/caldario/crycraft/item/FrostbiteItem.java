/*
 * Gives the item two right-click actions and keeps a short timed state on the stack. A plain
 * right-click stores an absolute game-tick deadline under the window key and starts a 15-tick item
 * cooldown. A sneaking right-click hands off to FrostBind and starts a 300-tick cooldown on the
 * same item. Other code can read the window with windowOpen, end it with close, and set a separate
 * flash deadline. face combines both deadlines into PLAIN or LIT. Writes go through tag and reads
 * go through peek, both backed by ItemData.
 */
package com.caldario.crycraft.item;

import com.caldario.crycraft.client.FlowingName;
import com.caldario.crycraft.client.TooltipLines;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Frostbite. Right-click opens a short timed window stored on the stack;
 *  sneak-right-click activates Frost Bind. */
public class FrostbiteItem extends Item implements FlowingNameItem {

    /** How long the live window lasts once armed. */
    public static final int WINDOW_TICKS = 10;
    /** How soon the item can be re-opened. */
    public static final int COOLDOWN_TICKS = 15;
    public static final int FLASH_TICKS = 8;
    /**
     * Applied by bind. The cooldown belongs to the item, so after a bind the plain right-click is
     * also blocked for 300 ticks.
     */
    public static final int BIND_COOLDOWN_TICKS = 300;
    /**
     * Both keys hold absolute game-tick deadlines, not durations. An absent key reads as 0, which
     * means no deadline.
     */
    private static final String TAG_WINDOW = "CryFrostbiteWindow";
    private static final String TAG_FLASH = "CryFrostbiteFlash";
    /**
     * The two values face can return.
     */
    public static final int PLAIN = 0;
    public static final int LIT = 1;
    /** 霜蚀 cold-cyan flowing gradient. */
    private static final int SHUANGSHI_0 = 0x96CCF2;
    private static final int SHUANGSHI_1 = 0xCED7E0;
    private static final int SHUANGSHI_2 = 0xE6F6FF;
    private static final int SHUANGSHI_3 = 0xCED7E0;
    private static final int SHUANGSHI_4 = 0x96CCF2;

    /**
     * Let code outside this class address the same stack entries.
     */
    public static String tagWindow() {
        return TAG_WINDOW;
    }

    public static String tagFlash() {
        return TAG_FLASH;
    }

    public FrostbiteItem(Properties properties) {
        super(properties);
    }

    private static CompoundTag tag(ItemStack stack) {
        return ItemData.edit(stack);
    }

    private static CompoundTag peek(ItemStack stack) {
        return ItemData.get(stack);
    }

    /**
     * Stores now + 10. For example, a window opened at tick 1000 stays open through tick 1009.
     * Opening again overwrites the deadline rather than extending it.
     */
    public static void open(ItemStack stack, long now) {
        tag(stack).putLong(TAG_WINDOW, now + WINDOW_TICKS);
    }

    /**
     * A deadline of 0 means closed. Otherwise the window is open only while now is strictly before
     * the deadline, so at now == until it is already shut.
     */
    public static boolean windowOpen(ItemStack stack, long now) {
        long until = peek(stack).getLong(TAG_WINDOW);
        return until != 0L && now < until;
    }

    /**
     * Writes 0 rather than removing the key; windowOpen and face both treat 0 as no window.
     */
    public static void close(ItemStack stack) {
        tag(stack).putLong(TAG_WINDOW, 0L);
    }

    /**
     * Takes an absolute tick, not a length, so the caller must add the duration itself.
     */
    public static void flash(ItemStack stack, long until) {
        tag(stack).putLong(TAG_FLASH, until);
    }

    /**
     * Returns LIT while either deadline is still ahead. A zero entry never lights, because game
     * time is never negative.
     */
    public static int face(ItemStack stack, long now) {
        CompoundTag data = peek(stack);
        if (now < data.getLong(TAG_FLASH) || now < data.getLong(TAG_WINDOW)) return LIT;
        return PLAIN;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // This check comes before the sneak branch, so a running cooldown from either mode blocks
        // both modes.
        if (player.getCooldowns().isOnCooldown(this)) return InteractionResultHolder.fail(stack);
        // 潜行右键 → 寒缚；普通右键 → 打开时间窗口。
        if (player.isShiftKeyDown()) return bind(level, player, stack, hand);
        // The deadline, cooldown and sound are only applied on the server. The client still swings
        // and returns success below.
        if (!level.isClientSide) {
            open(stack, level.getGameTime());
            player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.7F, 1.8F);
        }
        player.swing(hand, true);
        return InteractionResultHolder.success(stack);
    }

    /** 潜行右键：激活寒缚。与普通模式共用同一物品冷却。 */
    private InteractionResultHolder<ItemStack> bind(Level level, Player player, ItemStack stack, InteractionHand hand) {
        if (!level.isClientSide) {
            FrostBind.activate(player);
            player.getCooldowns().addCooldown(this, BIND_COOLDOWN_TICKS);
        }
        player.swing(hand, true);
        // Returns consume here, while the plain branch returns success.
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(TooltipLines.line(Component.translatable("item.crycraft.frostbite.line1")));
        tooltip.add(TooltipLines.line(Component.translatable("item.crycraft.frostbite.line2")));
        tooltip.add(TooltipLines.line(Component.translatable("item.crycraft.frostbite.line3")));
    }

    /** 霜蚀的品名：冷青流光五段渐变。 */
    @Override
    public int[] nameGradient() { return new int[] {SHUANGSHI_0, SHUANGSHI_1, SHUANGSHI_2, SHUANGSHI_3, SHUANGSHI_4}; }

    @Override
    public Component getHighlightTip(ItemStack stack, Component displayName) {
        return FlowingName.of(displayName, nameGradient());
    }

    @Override
    public boolean isEnchantable(ItemStack stack) {
        return false;
    }

    @Override
    public int getMaxDamage(ItemStack stack) {
        return 0;
    }

    @Override
    public boolean isDamageable(ItemStack stack) {
        return false;
    }
}
