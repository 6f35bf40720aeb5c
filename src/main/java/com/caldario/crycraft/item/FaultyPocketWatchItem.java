package com.caldario.crycraft.item;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A faulty pocket watch — it records the wielder's state (hunger, health, potion effects) to its own NBT,
 * and can TIME-REVERT the player to that snapshot at a cost: a cooldown and a capped restored-effect duration.
 *
 * <ul>
 *   <li><b>Shift-use</b> records the current state onto the watch (overwriting any prior record).</li>
 *   <li><b>Plain use</b> restores the last recorded snapshot: hunger, health, and the recorded potion
 *       effects — each clamped to a maximum restored duration ({@link #MAX_RESTORED_DURATION}). The snapshot
 *       is consumed and a {@link #COOLDOWN_TICKS}-tick cooldown starts on the whole item. Rewinding an empty
 *       watch (nothing recorded) fails without starting the cooldown.</li>
 * </ul>
 *
 * <p>The recorded snapshot lives in a single compound (under {@link #TAG_ROOT}), stored with {@link ItemData}.
 */
public class FaultyPocketWatchItem extends DescribedItem {
    /** The watch's use cooldown, in ticks (60 s at 20 tps). Engaged on REWIND only. */
    public static final int COOLDOWN_TICKS = 1200;
    /** Cap on a restored potion-effect duration, in ticks (60 s). A recorded effect with more time remaining
     *  is restored no longer than this. */
    public static final int MAX_RESTORED_DURATION = 1200;

    /** Root compound (holding the recorded snapshot) within the watch's NBT. */
    private static final String TAG_ROOT = "Snapshot";
    // Snapshot fields.
    private static final String TAG_HEALTH          = "Health";
    private static final String TAG_FOOD            = "Food";
    private static final String TAG_SATURATION      = "Saturation";
    private static final String TAG_EFFECTS         = "Effects";
    private static final String TAG_EFFECT_ID       = "Id";
    private static final String TAG_EFFECT_AMPLIFIER = "Amplifier";
    private static final String TAG_EFFECT_DURATION  = "Duration";
    private static final String TAG_EFFECT_AMBIENT   = "Ambient";
    private static final String TAG_EFFECT_VISIBLE   = "Visible";
    private static final String TAG_EFFECT_ICON      = "ShowIcon";

    public FaultyPocketWatchItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client always reports success. Recording, rewinding and their refusal messages
        // happen only on the server.
        if (level.isClientSide) return InteractionResultHolder.success(stack); // server does the work/gating
        if (player.isShiftKeyDown()) {
            // Shift-use RECORDS the current state onto the watch (overwriting any prior record).
            return record(stack, player, level);
        }
        // Plain use rewinds to the recorded state.
        return rewind(stack, player, level);
    }

    /** Snapshots the player's hunger, health, and active potion effects into the watch's NBT (replacing any
     *  prior snapshot). Reports the result to the player's action bar. */
    private static InteractionResultHolder<ItemStack> record(ItemStack stack, Player player, Level level) {
        CompoundTag snap = snapshotOf(player);
        // Replaces any previous snapshot outright; recording is not gated by the cooldown.
        ItemData.setElement(stack, TAG_ROOT, snap);
        // The reported effect count is the stored list's size, which leaves out effects skipped
        // for having no registry key.
        player.displayClientMessage(Component.translatable("message.crycraft.watch.recorded",
                Math.round(player.getHealth()), player.getFoodData().getFoodLevel(),
                snap.getList(TAG_EFFECTS, Tag.TAG_COMPOUND).size()).withStyle(ChatFormatting.AQUA), true);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.LEVER_CLICK, SoundSource.PLAYERS, 0.7F, 1.6F);
        return InteractionResultHolder.success(stack);
    }

    /**
     * Restores the player to the watch's last recorded snapshot — hunger, health, potion effects (duration
     * capped by {@link #MAX_RESTORED_DURATION}) — then clears the record and starts the whole-item cooldown.
     * An empty or cooling watch refuses and reports so.
     */
    private static InteractionResultHolder<ItemStack> rewind(ItemStack stack, Player player, Level level) {
        CompoundTag snap = ItemData.getElement(stack, TAG_ROOT);
        // The empty check comes before the cooldown check. An empty watch therefore reports "no
        // record" even while cooling, and starts no cooldown.
        if (snap == null) {
            player.displayClientMessage(Component.translatable("message.crycraft.watch.no_record")
                    .withStyle(ChatFormatting.GRAY), true);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ENDER_EYE_DEATH, SoundSource.PLAYERS, 0.6F, 0.8F);
            return InteractionResultHolder.fail(stack);
        }
        // The cooldown is checked only on rewind, so shift-use still records while the watch is
        // cooling.
        if (player.getCooldowns().isOnCooldown(stack.getItem())) {
            player.displayClientMessage(Component.translatable("message.crycraft.watch.cooling",
                    secondsLeft(player, stack)).withStyle(ChatFormatting.GRAY), true);
            return InteractionResultHolder.fail(stack);
        }
        // Apply, then delete, then start the cooldown. Each snapshot can be rewound to once, and a
        // failed rewind above leaves the record intact.
        applySnapshot(player, snap);
        ItemData.removeElement(stack, TAG_ROOT);
        // The cooldown is keyed on the item type, so every watch of this item shares it.
        player.getCooldowns().addCooldown(stack.getItem(), COOLDOWN_TICKS);
        player.displayClientMessage(Component.translatable("message.crycraft.watch.rewound")
                .withStyle(ChatFormatting.LIGHT_PURPLE), true);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.8F, 0.6F);
        return InteractionResultHolder.success(stack);
    }

    private static CompoundTag snapshotOf(Player player) {
        CompoundTag snap = new CompoundTag();
        snap.putFloat(TAG_HEALTH, player.getHealth());
        snap.putInt(TAG_FOOD, player.getFoodData().getFoodLevel());
        snap.putFloat(TAG_SATURATION, player.getFoodData().getSaturationLevel());
        ListTag effects = new ListTag();
        for (MobEffectInstance mei : player.getActiveEffects()) {
            ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(mei.getEffect().value());
            // An effect with no registry key is left out of the snapshot.
            if (id == null) continue;
            CompoundTag e = new CompoundTag();
            e.putString(TAG_EFFECT_ID, id.toString());
            e.putInt(TAG_EFFECT_AMPLIFIER, mei.getAmplifier());
            // Stored raw, including a negative duration such as an infinite effect's -1; the cap
            // is applied on restore.
            e.putInt(TAG_EFFECT_DURATION, mei.getDuration());
            e.putBoolean(TAG_EFFECT_AMBIENT, mei.isAmbient());
            e.putBoolean(TAG_EFFECT_VISIBLE, mei.isVisible());
            e.putBoolean(TAG_EFFECT_ICON, mei.showIcon());
            effects.add(e);
        }
        snap.put(TAG_EFFECTS, effects);
        return snap;
    }

    /** Restores the snapshot: hunger/saturation, health, and the recorded effects (each clamped to
     *  {@link #MAX_RESTORED_DURATION}). Effects active now but absent from the snapshot are cleared. */
    private static void applySnapshot(Player player, CompoundTag snap) {
        FoodData food = player.getFoodData();
        // Food and saturation are set directly; a missing key reads as 0.
        food.setFoodLevel(snap.getInt(TAG_FOOD));
        food.setSaturation(snap.getFloat(TAG_SATURATION));
        float health = snap.getFloat(TAG_HEALTH);
        // A health of 0 or less, including a missing key, skips the health restore so rewinding
        // never kills. Otherwise health is capped at the current max; a recorded 30 with max 20
        // gives 20.
        if (health > 0f) player.setHealth(Math.min(health, player.getMaxHealth()));

        // Every current effect is cleared first, including ones gained after recording, so only
        // the recorded set remains.
        player.removeAllEffects();
        ListTag effects = snap.getList(TAG_EFFECTS, Tag.TAG_COMPOUND);
        for (int i = 0; i < effects.size(); i++) {
            CompoundTag e = effects.getCompound(i);
            ResourceLocation id = ResourceLocation.tryParse(e.getString(TAG_EFFECT_ID));
            MobEffect effect = id == null ? null : BuiltInRegistries.MOB_EFFECT.get(id);
            if (effect == null) continue; // effect no longer registered — skip it
            int duration = e.getInt(TAG_EFFECT_DURATION);
            // Example: 3600 recorded restores 1200, 400 restores 400, and -1 restores 1200.
            if (duration < 0 || duration > MAX_RESTORED_DURATION) duration = MAX_RESTORED_DURATION;
            Holder<MobEffect> holder = BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect);
            player.addEffect(new MobEffectInstance(holder, duration, e.getInt(TAG_EFFECT_AMPLIFIER),
                    e.getBoolean(TAG_EFFECT_AMBIENT), e.getBoolean(TAG_EFFECT_VISIBLE), e.getBoolean(TAG_EFFECT_ICON)));
        }
    }

    /** Remaining cooldown of this watch for {@code player}, in whole seconds (rounded up; ≥1 while cooling). */
    private static int secondsLeft(Player player, ItemStack stack) {
        // The remaining fraction is scaled by the full COOLDOWN_TICKS, which assumes the cooldown
        // was started with that length. Example: 0.5 → 600 ticks → 30 s.
        float remaining = player.getCooldowns().getCooldownPercent(stack.getItem(), 0f); // 1 → 0 as it counts down
        // The floor of 1 keeps a nearly finished cooldown from reading "0 seconds".
        return Math.max(1, (int) Math.ceil(remaining * COOLDOWN_TICKS / 20f));
    }

    /** Whether this watch currently holds a recording. */
    public static boolean hasSnapshot(ItemStack stack) {
        return ItemData.getElement(stack, TAG_ROOT) != null;
    }
}
