/*
 * Mirror item whose state lives in the stack's custom data. That state is a charge from 0 to 6,
 * the tick when the window ends, and a flash face with its own end tick. A normal use opens a
 * 12-tick window and starts a 12-tick cooldown. A sneaking use spends the charge: 3 to 5 give a
 * random effect, and 6 gives a full release through RefractionMirrorFire. The static helpers let
 * other code move this state, and the tooltip colours its charge line by tintIndex.
 */
package com.caldario.crycraft.item;

import com.caldario.crycraft.client.BreathingTooltipComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * 折射之镜。右键开启一个短暂的窗口；潜行右键消耗蓄力：不足 3 层无效，3~5 层随机获得一种增益，
 * 满 6 层放出咆哮。
 */
public class RefractionMirrorItem extends Item {
    /** 蓄力上限。 */
    public static final int MAX = 6;

    /** 可兑换增益的最低蓄力。 */
    public static final int BLESSING_AT = 3;

    /** 右键后窗口保持开启的刻数。 */
    public static final int WINDOW_TICKS = 12;

    /** 右键后的冷却刻数。 */
    public static final int COOLDOWN_TICKS = 12;

    /** 兑换增益后的冷却刻数。 */
    public static final int BLESSING_COOLDOWN_TICKS = 60;

    /** 放出咆哮后的冷却刻数。 */
    public static final int SHRIEK_COOLDOWN_TICKS = 100;

    /** 失败后的冷却刻数。 */
    public static final int FAILED_COOLDOWN_TICKS = 200;

    /** 增益的基础持续刻数；每多一层蓄力再加 40 刻。 */
    public static final int BLESSING_BASE_TICKS = 100;

    /** 未命中时损失的蓄力层数。 */
    public static final int MISS_COST = 1;

    /** 未命中时虚弱效果的刻数。 */
    public static final int MISS_WEAKNESS_TICKS = 40;

    /** 满蓄未命中时诅咒效果的刻数。 */
    public static final int FULL_MISS_CURSE_TICKS = 100;

    /** 镜面闪现持续的刻数。 */
    public static final int FLASH_TICKS = 8;

    /** 镜面状态。 */
    public static final int PLAIN = 0;
    public static final int LIT = 1;
    public static final int DARK = 2;

    private static final String TAG_CHARGE = "CryMirrorCharge";
    private static final String TAG_WINDOW = "CryMirrorWindow";
    private static final String TAG_FLASH = "CryMirrorFlash";
    private static final String TAG_FLASH_UNTIL = "CryMirrorFlashUntil";

    public RefractionMirrorItem(Properties props) {
        super(props);
    }

    /**
     * Returns a copy of the custom data, so reading never changes the stack; a missing key reads
     * as 0.
     */
    private static CompoundTag tag(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    /**
     * Writing 0 removes the key instead of storing it, so idle values leave no keys behind and
     * still read as 0.
     */
    private static void write(ItemStack stack, String key, int value) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> {
            if (value == 0) {
                t.remove(key);
            } else {
                t.putInt(key, value);
            }
        });
    }

    public static int charge(ItemStack stack) {
        // Clamps to 0..MAX, so a stored 9 reads as 6 and a negative value reads as 0.
        return Math.max(0, Math.min(MAX, tag(stack).getInt(TAG_CHARGE)));
    }

    /** 提示颜色档位：暗面闪现为 3，满蓄为 2，可兑换为 1，否则 0。 */
    public static int tintIndex(ItemStack stack, long gameTime) {
        // A live dark flash takes priority over charge. Otherwise a charge of 6 gives 2, a charge
        // of 3 to 5 gives 1, and a charge of 0 to 2 gives 0.
        if (face(stack, gameTime) == DARK) {
            return 3;
        }
        int c = charge(stack);
        if (c >= MAX) {
            return 2;
        }
        return c >= BLESSING_AT ? 1 : 0;
    }

    /** 提示行按 tintIndex 结果取的颜色。 */
    private static final int[] TINT = {0xF8E8B7, 0xF0C868, 0xE08038, 0x6B4A22};

    /**
     * 当前闪现的镜面；过期即返回 0。
     */
    public static int face(ItemStack stack, long gameTime) {
        CompoundTag t = tag(stack);
        int face = t.getInt(TAG_FLASH);
        if (face == 0) return 0;
        // The end tick is stored as an int; the face is not cleared here, so an expired flash
        // simply reads as 0.
        return gameTime < t.getInt(TAG_FLASH_UNTIL) ? face : 0;
    }

    public static void open(ItemStack stack, long gameTime) {
        // The stored end is the current game time plus 12, cast to int.
        write(stack, TAG_WINDOW, (int) (gameTime + WINDOW_TICKS));
    }

    public static boolean windowOpen(ItemStack stack, long gameTime) {
        int until = tag(stack).getInt(TAG_WINDOW);
        // A stored 0, as left by close, means no window.
        return until > 0 && gameTime < until;
    }

    public static void close(ItemStack stack) {
        write(stack, TAG_WINDOW, 0);
    }

    public static void addCharge(ItemStack stack) {
        // Adding at 6 stays at 6, and losing at 0 stays at 0, because both go through the clamped
        // charge.
        write(stack, TAG_CHARGE, Math.min(MAX, charge(stack) + 1));
    }

    public static void loseCharge(ItemStack stack) {
        write(stack, TAG_CHARGE, Math.max(0, charge(stack) - 1));
    }

    public static void clearCharge(ItemStack stack) {
        write(stack, TAG_CHARGE, 0);
    }

    /** 记录闪现的镜面及其截止时刻。 */
    public static void flash(ItemStack stack, int face, long untilGameTime) {
        write(stack, TAG_FLASH, face);
        write(stack, TAG_FLASH_UNTIL, (int) untilGameTime);
    }

    /** 已记录的闪现到期时返回 true。 */
    public static boolean flashOver(ItemStack stack, long gameTime) {
        CompoundTag t = tag(stack);
        // Unlike face, this reports a flash that is still recorded after its end tick, so callers
        // can tell that a recorded flash has ended.
        return t.getInt(TAG_FLASH) != 0 && gameTime >= t.getInt(TAG_FLASH_UNTIL);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // During a cooldown, both the normal use and the sneaking use fail without changing
        // anything.
        if (player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }

        if (player.isShiftKeyDown()) {
            return spend(level, player, stack);
        }

        // The cooldown is set on both sides so the client matches it at once; the window is
        // written only on the server.
        player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);
        if (!level.isClientSide()) {
            open(stack, level.getGameTime());
        }
        // With the player as the source, the chime plays locally on the client and the server
        // sends it to the other nearby players.
        level.playSound(player, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 0.7F, 1.5F);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    /**
     * 潜行右键消耗蓄力：3~5 层兑换增益，满蓄放出咆哮。
     */
    private InteractionResultHolder<ItemStack> spend(Level level, Player player, ItemStack stack) {
        // Below 3 charge the sneaking use fails and sets no cooldown. Charge is read on both
        // sides, so the client takes the same branch.
        int c = charge(stack);
        if (c < BLESSING_AT) {
            return InteractionResultHolder.fail(stack);
        }
        if (c < MAX) {
            // The effect, the charge reset and the window close happen only on the server; the
            // cooldown and the level-up sound run on both sides.
            if (!level.isClientSide()) {
                bless(player, c);
                clearCharge(stack);
                close(stack);
            }
            player.getCooldowns().addCooldown(this, BLESSING_COOLDOWN_TICKS);
            level.playSound(player, player.blockPosition(), SoundEvents.PLAYER_LEVELUP,
                    SoundSource.PLAYERS, 0.7F, 1.4F);
        } else {
            if (!level.isClientSide()) {
                RefractionMirrorFire.releaseFull(player);
                clearCharge(stack);
                close(stack);
            }
            // The full release also clears all charge, and its cooldown of 100 ticks is longer
            // than the 60 ticks after an effect.
            player.getCooldowns().addCooldown(this, SHRIEK_COOLDOWN_TICKS);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    /** 按蓄力层数随机赐予一种增益。 */
    private static void bless(Player player, int charge) {
        // A charge of 3 gives 100 ticks, 4 gives 140 and 5 gives 180.
        int duration = BLESSING_BASE_TICKS + Math.max(0, charge - BLESSING_AT) * 40;
        // Each of the four effects has equal odds and is given at amplifier 2.
        MobEffectInstance blessing = switch (player.getRandom().nextInt(4)) {
            case 0 -> new MobEffectInstance(MobEffects.REGENERATION, duration, 2, false, true, true);
            case 1 -> new MobEffectInstance(MobEffects.DAMAGE_BOOST, duration, 2, false, true, true);
            case 2 -> new MobEffectInstance(MobEffects.ABSORPTION, duration, 2, false, true, true);
            default -> new MobEffectInstance(MobEffects.HEAL, duration, 2, false, true, true);
        };
        player.addEffect(blessing);
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        int c = charge(stack);
        List<BreathingTooltipComponent.Line> lines = new ArrayList<>();
        lines.add(new BreathingTooltipComponent.Line(
                Component.translatable("item.crycraft.radiant_mirror.line0"), 0xAAAAAA));
        // Minecraft.getInstance makes this client-only. With no client level the time is taken as
        // 0, so the colour then depends on the stored flash and the charge.
        lines.add(new BreathingTooltipComponent.Line(
                Component.translatable("item.crycraft.radiant_mirror.line1", c),
                TINT[tintIndex(stack, Minecraft.getInstance().level == null
                        ? 0 : Minecraft.getInstance().level.getGameTime())]));
        // A charge of 3 to 5 adds one hint line and 6 adds two; below 3 only the two base lines
        // show.
        if (c >= BLESSING_AT && c < MAX) {
            lines.add(new BreathingTooltipComponent.Line(
                    Component.translatable("item.crycraft.radiant_mirror.hint3"), 0xFFAA00));
        } else if (c >= MAX) {
            lines.add(new BreathingTooltipComponent.Line(
                    Component.translatable("item.crycraft.radiant_mirror.hint6"), 0xFFAA00));
            lines.add(new BreathingTooltipComponent.Line(
                    Component.translatable("item.crycraft.radiant_mirror.risk"), 0xFFAA00));
        }
        return Optional.of(new BreathingTooltipComponent.Data(lines));
    }
}
