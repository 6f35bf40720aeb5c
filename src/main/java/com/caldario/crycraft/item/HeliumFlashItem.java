/*
 * A bow that fires without using ammunition and adds a timed rift mode. A normal use starts
 * drawing. On release, the server spawns five gravity-free fake arrows in a fan, with the centre
 * one hitting hardest and flying straight, and the bow takes one point of damage. Sneak-using
 * instead writes two absolute game-time deadlines into the stack's data through ItemData: when the
 * rift closes and when it may open again, so the cooldown counts only after the rift ends.
 * riftOpen compares the current game time with the first deadline, and arrows fired before it are
 * flagged as rift arrows; holding the bow also keeps a short Strength effect renewed.
 */
package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.client.HeliumFlashRenderer;
import com.caldario.crycraft.entity.FakeArrowEntity;
import com.caldario.crycraft.event.FakeProjectileCleanup;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.event.EventHooks;
import org.jetbrains.annotations.NotNull;

/**
 * Bow that needs no ammo: drawing and releasing shoots a fan of five arrows, sneak-using opens the rift.
 */
public class HeliumFlashItem extends BowItem {
    private static final TextColor NAME_COLOUR = TextColor.fromRgb(0x6FD8A8);

    /**
     * Yaw offsets in degrees are added to the player's yaw for the inner and outer pairs of side
     * arrows; the outer pair also gets the wider spread.
     */
    private static final float INNER_YAW = 6.0f;
    private static final float OUTER_YAW = 12.0f;
    private static final float INNER_INACCURACY = 1.0f;
    private static final float OUTER_INACCURACY = 2.5f;

    /**
     * These multiply the arrow's existing base damage rather than replacing it: the centre arrow
     * gets 5 times its base and each side arrow 2.1 times.
     */
    private static final float CENTRE_DAMAGE = 5.0f;
    private static final float SIDE_DAMAGE = 2.1f;

    /**
     * Both values are in game ticks. The rift lasts 200 ticks (10 seconds at 20 ticks per second),
     * and the cooldown adds 300 ticks after it closes, so a new rift can open 500 ticks after the
     * previous one started.
     */
    private static final int RIFT_TICKS = 200;
    private static final int RIFT_COOLDOWN_TICKS = 300;

    private static final String TAG_RIFT_READY_AT = "RiftReadyAt";
    private static final String TAG_RIFT_UNTIL = "RiftUntil";

    /**
     * Amplifier 1 means Strength II. The 40-tick duration is renewed on each inventory tick while
     * the bow is held, so the effect runs out about two seconds after the bow leaves both hands.
     */
    private static final int HELD_STRENGTH_AMPLIFIER = 1;
    private static final int HELD_STRENGTH_TICKS = 40;

    public HeliumFlashItem(Properties properties) {
        super(properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(HeliumFlashRenderer.EXTENSIONS);
    }

    @Override
    public @NotNull Component getName(@NotNull ItemStack stack) {
        // copy() gives a mutable component that can take the colour style, keeping the inherited
        // name text.
        return super.getName(stack).copy().withStyle(style -> style.withColor(NAME_COLOUR));
    }

    @Override
    public void appendHoverText(@NotNull ItemStack stack, TooltipContext context, @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
        // The description lines come first, keyed by the translation id plus ".desc", followed by
        // whatever the bow superclass adds.
        DescriptionTooltip.addLines(getDescriptionId() + ".desc", tooltip);
        super.appendHoverText(stack, context, tooltip, flag);
    }

    @Override
    public boolean isValidRepairItem(@NotNull ItemStack stack, @NotNull ItemStack repairMaterial) {
        // Onyx crystal repairs the bow, in addition to any material the superclass accepts.
        return repairMaterial.is(CryCraftMod.ONYX_CRYSTAL.get()) || super.isValidRepairItem(stack, repairMaterial);
    }

    @Override
    public boolean isEnchantable(@NotNull ItemStack stack) {
        return true;
    }

    @Override
    public boolean supportsEnchantment(@NotNull ItemStack stack, @NotNull Holder<Enchantment> enchantment) {
        // Only Mending can be applied directly to the item; isBookEnchantable below applies the
        // same limit to books.
        return enchantment.is(Enchantments.MENDING);
    }

    @Override
    public boolean isBookEnchantable(@NotNull ItemStack stack, @NotNull ItemStack book) {
        // A book is accepted only if it carries at least one enchantment and every one of them is
        // Mending. An empty book, or one that mixes Mending with anything else, is refused.
        ItemEnchantments enchantments = EnchantmentHelper.getEnchantmentsForCrafting(book);
        if (enchantments.isEmpty()) {
            return false;
        }
        for (Holder<Enchantment> enchantment : enchantments.keySet()) {
            if (!enchantment.is(Enchantments.MENDING)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public @NotNull InteractionResultHolder<ItemStack> use(@NotNull Level level, Player player, @NotNull InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Without sneaking, the bow works like a normal bow: it starts drawing, and releaseUsing
        // does the firing.
        if (!player.isShiftKeyDown()) {
            player.startUsingItem(hand);
            return InteractionResultHolder.consume(stack);
        }

        // The client only reports success, so the deadlines and messages are written on the server
        // alone.
        if (level.isClientSide) {
            return InteractionResultHolder.success(stack);
        }

        long now = level.getGameTime();
        long readyAt = readLong(stack, TAG_RIFT_READY_AT);
        // Example: with readyAt 1500 and now 1410, 90 ticks remain, and the message shows 5
        // seconds (90 / 20 = 4.5, rounded up).
        if (now < readyAt) {
            int seconds = secondsOf(readyAt - now);
            player.displayClientMessage(Component.translatable("message.crycraft.helium.rift_cooling", seconds).withStyle(ChatFormatting.GRAY), true);
            return InteractionResultHolder.fail(stack);
        }

        // Both deadlines are taken from the same now. At now = 1000, the rift closes at 1200 and
        // the next one may open at 1500.
        writeLong(stack, TAG_RIFT_UNTIL, now + RIFT_TICKS);
        writeLong(stack, TAG_RIFT_READY_AT, now + RIFT_TICKS + RIFT_COOLDOWN_TICKS);
        player.displayClientMessage(Component.translatable("message.crycraft.helium.rift", secondsOf(RIFT_TICKS)).withStyle(ChatFormatting.LIGHT_PURPLE), true);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ENDER_EYE_LAUNCH, SoundSource.PLAYERS, 0.7f, 0.6f);
        return InteractionResultHolder.success(stack);
    }

    @Override
    public void releaseUsing(@NotNull ItemStack stack, @NotNull Level level, @NotNull LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) {
            return;
        }

        ItemStack ammo = new ItemStack(Items.ARROW);
        // Charge is the number of ticks the bow has been drawn. The NeoForge arrow-loose event may
        // change it, and a negative result cancels the shot.
        int charge = this.getUseDuration(stack, entity) - timeLeft;
        charge = EventHooks.onArrowLoose(stack, level, player, charge, true);
        if (charge < 0) {
            return;
        }

        // getPowerForTime maps the charge to a value from 0 to 1. Shots under 0.1 power are
        // dropped, and the client stops here, so arrows are spawned only on the server.
        float power = getPowerForTime(charge);
        if (power < 0.1 || level.isClientSide) {
            return;
        }

        // The rift state is read once, so all five arrows in a volley agree.
        boolean rift = riftOpen(stack, level);
        // Order is the centre arrow, then the inner pair, then the outer pair; yaw 0 is what marks
        // the centre arrow below.
        float[] yaws = {0.0f, -INNER_YAW, INNER_YAW, -OUTER_YAW, OUTER_YAW};
        for (float yaw : yaws) {
            boolean centre = yaw == 0.0f;
            FakeArrowEntity arrow = new FakeArrowEntity(level, player, ammo);
            arrow.setKind(1);
            arrow.setBaseDamage(arrow.getBaseDamage() * (centre ? CENTRE_DAMAGE : SIDE_DAMAGE));
            arrow.setNoGravity(true);
            // Speed is power times 3, so a full draw launches at 3.0. The centre arrow gets no
            // inaccuracy, arrows whose yaw magnitude exceeds INNER_YAW (the outer pair) get 2.5,
            // and the inner pair gets 1.0.
            arrow.shootFromRotation(player, player.getXRot(), player.getYRot() + yaw, 0.0f,
                    power * 3.0f, centre ? 0.0f : (Math.abs(yaw) > INNER_YAW ? OUTER_INACCURACY : INNER_INACCURACY));

            // Only a full draw, with power exactly 1.0, makes critical arrows.
            if (power == 1.0f) {
                arrow.setCritArrow(true);
            }
            if (rift) {
                arrow.setRift(true);
            }

            FakeProjectileCleanup.markFake(arrow);
            level.addFreshEntity(arrow);
        }

        // Durability drops by one per volley, not per arrow. The equipment slot follows the hand
        // the player used.
        stack.hurtAndBreak(1, player, player.getUsedItemHand() == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        // Pitch rises with power: a random base between 0.625 and 0.833 (1 / 1.6 to 1 / 1.2), plus
        // up to 0.5 at full draw.
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS, 1.0f, 1.0f / (level.getRandom().nextFloat() * 0.4f + 1.2f) + power * 0.5f);
        player.awardStat(Stats.ITEM_USED.get(this));
    }

    @Override
    public void inventoryTick(@NotNull ItemStack stack, @NotNull Level level, @NotNull Entity entity, int slot, boolean selected) {
        // The Strength effect is handled only on the server and only for players.
        if (level.isClientSide() || !(entity instanceof Player player)) {
            return;
        }
        // This is a reference comparison: the effect applies only when this exact stack object is
        // in the main hand or off hand, not when it just sits in the inventory.
        if (player.getMainHandItem() != stack && player.getOffhandItem() != stack) {
            return;
        }
        // The arguments after the amplifier are ambient true, particles hidden and icon shown.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, HELD_STRENGTH_TICKS, HELD_STRENGTH_AMPLIFIER, true, false, true));
    }

    public static boolean riftOpen(ItemStack stack, Level level) {
        // A missing key reads as 0 from a CompoundTag, so a bow that has never opened a rift
        // reports it closed.
        return level.getGameTime() < readLong(stack, TAG_RIFT_UNTIL);
    }

    private static long readLong(ItemStack stack, String key) {
        return ItemData.get(stack).getLong(key);
    }

    /**
     * Fetches the stack's tag, adds the key, then stores the tag back with ItemData.set, leaving
     * the other keys as they were read.
     */
    private static void writeLong(ItemStack stack, String key, long value) {
        CompoundTag data = ItemData.get(stack);
        data.putLong(key, value);
        ItemData.set(stack, data);
    }

    /**
     * Converts ticks to whole seconds at 20 ticks per second, rounded up and never below 1. For
     * example, 1 tick shows 1 and 200 ticks show 10.
     */
    private static int secondsOf(long ticks) {
        return Math.max(1, (int) Math.ceil(ticks / 20.0));
    }
}
