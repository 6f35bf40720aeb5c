package com.caldario.crycraft.event;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.item.DriftItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The mod's equipment passives, plus the player-side abilities, all in one place:
 *
 * <p>Each tick (throttled), re-grants the effects you've earned:
 * <ul>
 *   <li>any silver armour piece gives Resistance;</li>
 *   <li>the full SILVER set additionally gives fire resistance and knockback resistance;</li>
 *   <li>any onyx armour piece gives Resistance, raised by one level with the full ONYX set;</li>
 *   <li>the Wind Boots give Speed;</li>
 *   <li>the Onyx Chestplate gives Regeneration, the Onyx Helmet Night Vision, the Onyx Boots Speed
 *       (each raised by one level with the full onyx set);</li>
 *   <li>the Radiant Heart (offhand) gives Water Breathing and Regeneration II,
 *       the Gold Clover (offhand) gives Night Vision and Luck, the Ember Boots grant Fire Resistance II;</li>
 *   <li>the Prism Bow / Drift / Prism Trident (main hand) give Strength;</li>
 *   <li>the Gold Clover also makes its holder and nearby hostiles glow.</li>
 * </ul>
 *
 * <p>Effects refresh every {@value #REFRESH_INTERVAL_TICKS} ticks for {@value #EFFECT_DURATION_TICKS}
 * ticks so they persist through short gaps but lapse shortly after the gear is removed. Stronger
 * existing effects, or equal ones that are not close to expiring, are left alone.
 *
 * <p>Also cuts fall damage (Wind Boots, Onyx Boots, Void Leggings), blunts incoming projectiles
 * (Silver set, Onyx Leggings) and handles the ability keypresses: second jump (Wind Boots / Onyx
 * Boots), Blink (Void Leggings) and Wind Force (via {@link DriftItem}).
 */
@EventBusSubscriber(modid = "crycraft")
public final class CrystalEquipmentEffects {

    /**
     * Effects are re-checked only on ticks where tickCount is a multiple of this. With the 20-tick
     * refresh margin, a 60-tick grant is re-applied about every 20 ticks.
     */
    private static final int REFRESH_INTERVAL_TICKS = 10;

    /**
     * Each grant is 60 ticks, so an effect ends at most 60 ticks after the gear that gave it is
     * removed.
     */
    private static final int EFFECT_DURATION_TICKS = 60;

    /** Night vision lingers a little longer so it doesn't flicker out between refreshes. */
    private static final int NIGHT_VISION_DURATION_TICKS = 400;

    /** Potion effects this class can grant. */
    private static final Set<Holder<MobEffect>> GRANTED_EFFECTS = Set.of(
            MobEffects.MOVEMENT_SPEED, MobEffects.DAMAGE_RESISTANCE, MobEffects.FIRE_RESISTANCE,
            MobEffects.WATER_BREATHING, MobEffects.REGENERATION, MobEffects.DAMAGE_BOOST,
            MobEffects.NIGHT_VISION, MobEffects.LUCK);

    /**
     * The size of this list (4) is the piece count that counts as a full set everywhere
     * countArmour is compared.
     */
    private static final List<EquipmentSlot> ARMOUR_SLOTS =
            List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET);

    /** Identifier for the transient knockback-resistance modifier granted by the full silver set. */
    private static final ResourceLocation SILVER_KNOCKBACK_ID =
            ResourceLocation.fromNamespaceAndPath("crycraft", "silver_set");

    private static final double SILVER_KNOCKBACK_RESISTANCE = 0.2D;
    /**
     * Multiplies the fall distance, so a 20-block fall with Wind Boots counts as 10.
     */
    private static final float WIND_FALL_REDUCTION = 0.50F;
    /**
     * Fraction cut from projectile damage: 10 damage becomes 8.
     */
    private static final float PROJECTILE_REDUCTION = 0.20F;
    /** Projectile reduction from the Onyx Leggings when the full onyx set is worn. */
    private static final float ONYX_SET_PROJECTILE_REDUCTION = 0.40F;
    private static final double DOUBLE_JUMP_POWER = 0.55D;

    /**
     * Blink samples points from 1.0 to 8.0 blocks in half-block steps, which is 15 candidates.
     */
    private static final double VOID_BLINK_DISTANCE = 8.0D;
    /**
     * Cooldown is put on the Void Leggings item itself, and only after a successful blink.
     */
    private static final int BLINK_COOLDOWN_TICKS = 100;

    /**
     * Amplifier 1 is level II, since amplifiers start at 0 for level I.
     */
    private static final int ONYX_SET_AMPLIFIER = 1;
    /** Regeneration amplifier granted by the Radiant Heart. */
    private static final int RADIANT_HEART_REGENERATION = 1;
    /** Ember Boots grant fire resistance II. */
    private static final int EMBER_FIRE_RESISTANCE = 1;

    /** Gold Clover: glow range (blocks) around the holder. */
    private static final double CLOVER_GLOW_RADIUS = 16.0D;
    /** Gold Clover: duration of the glowing effect applied to each tagged hostile. */
    private static final int CLOVER_GLOW_TICKS = 40;

    /**
     * Holds players who used the second jump since they last touched ground, water or a climbable
     * block. Entries are dropped on landing or logout.
     */
    private static final Set<UUID> SECOND_JUMP_SPENT = new HashSet<>();

    private CrystalEquipmentEffects() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // All granting, bookkeeping and jump tracking run on the server only.
        if (player.level().isClientSide) {
            return;
        }

        // This reset runs every tick, ahead of the refresh throttle, so a landing between refresh
        // ticks still restores the second jump.
        if (player.onGround() || player.isInWater() || player.onClimbable()) {
            SECOND_JUMP_SPENT.remove(player.getUUID());
        }

        // The throttle follows each player's own tickCount, so players are not all refreshed on
        // the same tick.
        if (player.tickCount % REFRESH_INTERVAL_TICKS != 0) {
            return;
        }

        applyEffects(player);
        applySetBonus(player);
        applyCloverAura(player);
    }

    @SubscribeEvent
    public static void onPlayerLeave(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        SECOND_JUMP_SPENT.remove(event.getEntity().getUUID());
    }

    private static void applyEffects(Player player) {
        // Each effect is kept once with its highest requested amplifier. The linked map keeps the
        // application order fixed.
        Map<Holder<MobEffect>, Integer> wanted = new LinkedHashMap<>();

        if (player.getItemBySlot(EquipmentSlot.FEET).is(CryCraftMod.WIND_BOOTS.get())) {
            want(wanted, MobEffects.MOVEMENT_SPEED, 0);
        }

        int silverPieces = countArmour(player, CryCraftMod.SILVER_ARMOR_MATERIAL);
        if (silverPieces > 0) {
            want(wanted, MobEffects.DAMAGE_RESISTANCE, 0);
        }
        if (silverPieces == ARMOUR_SLOTS.size()) {
            want(wanted, MobEffects.FIRE_RESISTANCE, 0);
        }

        // Onyx — any piece: Resistance; chest → Regeneration, boots → Speed, helm → Night Vision.
        // The full set raises Resistance, Regeneration and Speed by one level.
        int onyxPieces = countArmour(player, CryCraftMod.ONYX_ARMOR_MATERIAL);
        boolean fullOnyx = onyxPieces == ARMOUR_SLOTS.size();
        int onyxLevel = fullOnyx ? ONYX_SET_AMPLIFIER : 0;
        if (onyxPieces > 0) {
            want(wanted, MobEffects.DAMAGE_RESISTANCE, onyxLevel);
        }
        if (player.getItemBySlot(EquipmentSlot.HEAD).is(CryCraftMod.ONYX_HELMET.get())) {
            want(wanted, MobEffects.NIGHT_VISION, 0);
        }
        if (player.getItemBySlot(EquipmentSlot.CHEST).is(CryCraftMod.ONYX_CHESTPLATE.get())) {
            want(wanted, MobEffects.REGENERATION, onyxLevel);
        }
        if (player.getItemBySlot(EquipmentSlot.FEET).is(CryCraftMod.ONYX_BOOTS.get())) {
            want(wanted, MobEffects.MOVEMENT_SPEED, onyxLevel);
        }

        // Named charms — offhand.
        if (player.getOffhandItem().is(CryCraftMod.RADIANT_HEART.get())) {
            want(wanted, MobEffects.WATER_BREATHING, 0);
            want(wanted, MobEffects.REGENERATION, RADIANT_HEART_REGENERATION);
        }
        if (player.getOffhandItem().is(CryCraftMod.GOLD_CLOVER.get())) {
            want(wanted, MobEffects.NIGHT_VISION, 0);
            want(wanted, MobEffects.LUCK, 0);
        }

        // Held items get Strength while wielded in hand.
        ItemStack held = player.getMainHandItem();
        if (held.is(CryCraftMod.PRISM_BOW.get())
                || held.is(CryCraftMod.PRISM_TRIDENT.get())
                || held.is(CryCraftMod.DRIFT.get())) {
            want(wanted, MobEffects.DAMAGE_BOOST, 0);
        }

        // Ember Boots: stronger fire resistance.
        if (player.getItemBySlot(EquipmentSlot.FEET).is(CryCraftMod.EMBER_BOOTS.get())) {
            // Amplifier 1 beats the full silver set's Fire Resistance at 0 when both apply.
            want(wanted, MobEffects.FIRE_RESISTANCE, EMBER_FIRE_RESISTANCE);
        }

        // An existing effect is left alone when it is stronger, or when it is equal and still has
        // more than refreshBelowFor ticks left. For a 60-tick effect, an equal level is re-applied
        // once 40 or fewer ticks remain. A weaker level is always replaced.
        for (Map.Entry<Holder<MobEffect>, Integer> entry : wanted.entrySet()) {
            MobEffectInstance current = player.getEffect(entry.getKey());
            int wantedAmplifier = entry.getValue();
            // Skip when the player already has the same or better effect that isn't nearly expired.
            // This stops us clobbering a longer vanilla potion effect (e.g. a Strength potion) every tick.
            if (current != null && current.getAmplifier() >= wantedAmplifier
                    && (current.getAmplifier() != wantedAmplifier || current.getDuration() > refreshBelowFor(entry.getKey()))) {
                continue;
            }
            // Arguments are ambient true, particles hidden, icon shown.
            player.addEffect(new MobEffectInstance(entry.getKey(),
                    durationFor(entry.getKey()), wantedAmplifier, true, false, true));
        }

        // Anything we previously granted but no longer want (gear unequipped, charm swapped out)
        // gets explicitly cleared — but only if its amplifier still matches what we applied and
        // its remaining duration is within ours, so a vanilla potion of the same effect isn't wiped.
        forget(player, wanted);
        remember(player, wanted);
    }

    /**
     * Gold Clover: while it's held in the offhand, the holder and every nearby hostile glow
     * every {@code REFRESH_INTERVAL_TICKS}. Other players and passive mobs are not touched.
     */
    private static void applyCloverAura(Player player) {
        // The aura runs only while the Gold Clover is in the offhand. The main hand does not
        // count.
        if (!player.getOffhandItem().is(CryCraftMod.GOLD_CLOVER.get())) {
            return;
        }
        // A 40-tick glow refreshed every 10 ticks stays on while the clover is held and fades
        // within 40 ticks after it is removed.
        player.addEffect(new MobEffectInstance(MobEffects.GLOWING, CLOVER_GLOW_TICKS, 0, false, false, false));
        // Inflating the box gives a cube reaching 16 blocks past the holder's box on every side,
        // not a sphere.
        AABB around = player.getBoundingBox().inflate(CLOVER_GLOW_RADIUS);
        for (LivingEntity target : player.level().getEntitiesOfClass(LivingEntity.class, around)) {
            // Only Enemy instances are tagged, so other players and passive mobs are skipped.
            if (target instanceof Enemy) {
                target.addEffect(new MobEffectInstance(MobEffects.GLOWING, CLOVER_GLOW_TICKS, 0, false, false, false));
            }
        }
    }

    private static void want(Map<Holder<MobEffect>, Integer> wanted, Holder<MobEffect> effect, int amplifier) {
        // When two sources ask for the same effect, the stronger amplifier wins. Requests are
        // never summed.
        wanted.merge(effect, amplifier, Math::max);
    }

    private static void applySetBonus(Player player) {
        AttributeInstance knockback = player.getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        // With no knockback attribute, the set bonus is neither added nor removed.
        if (knockback == null) {
            return;
        }

        boolean fullSet = countArmour(player, CryCraftMod.SILVER_ARMOR_MATERIAL) == ARMOUR_SLOTS.size();
        boolean present = knockback.getModifier(SILVER_KNOCKBACK_ID) != null;

        // The modifier is added only when absent and removed only when present, so the same id is
        // never added twice. Being transient, it is not saved with the player.
        if (fullSet && !present) {
            knockback.addTransientModifier(new AttributeModifier(
                    SILVER_KNOCKBACK_ID, SILVER_KNOCKBACK_RESISTANCE, AttributeModifier.Operation.ADD_VALUE));
        } else if (!fullSet && present) {
            knockback.removeModifier(SILVER_KNOCKBACK_ID);
        }
    }

    /**
     * Counts armour pieces whose material value equals the given one; the result ranges from 0 to
     * 4. Non-armour items in a slot do not count.
     */
    private static int countArmour(Player player, Holder<ArmorMaterial> material) {
        int count = 0;
        for (EquipmentSlot slot : ARMOUR_SLOTS) {
            ItemStack stack = player.getItemBySlot(slot);
            if (stack.getItem() instanceof ArmorItem armour && armour.getMaterial().value() == material.value()) {
                count++;
            }
        }
        return count;
    }

    private static boolean wearing(Player player, EquipmentSlot slot, net.minecraft.world.item.Item item) {
        return player.getItemBySlot(slot).is(item);
    }

    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        // Onyx Boots or Void Leggings: no fall damage at all.
        if (wearing(player, EquipmentSlot.FEET, CryCraftMod.ONYX_BOOTS.get())
                || wearing(player, EquipmentSlot.LEGS, CryCraftMod.VOID_LEGGINGS.get())) {
            // Cancelling removes the fall damage entirely. Because this check runs first, the Wind
            // Boots halving never matters while Onyx Boots or Void Leggings are worn.
            event.setCanceled(true);
            return;
        }
        // Wind boots: the fall counts as half as far.
        if (wearing(player, EquipmentSlot.FEET, CryCraftMod.WIND_BOOTS.get())) {
            event.setDistance(event.getDistance() * WIND_FALL_REDUCTION);
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingIncomingDamageEvent event) {
        // Only players hit by damage tagged as projectile are affected.
        if (!(event.getEntity() instanceof Player player) || !event.getSource().is(DamageTypeTags.IS_PROJECTILE)) {
            return;
        }
        float reduction = 0.0F;
        if (countArmour(player, CryCraftMod.SILVER_ARMOR_MATERIAL) == ARMOUR_SLOTS.size()) {
            reduction = PROJECTILE_REDUCTION;
        }
        // Onyx leggings reduce projectile damage outright; the full onyx set increases the effect.
        if (wearing(player, EquipmentSlot.LEGS, CryCraftMod.ONYX_LEGGINGS.get())) {
            boolean fullOnyx = countArmour(player, CryCraftMod.ONYX_ARMOR_MATERIAL) == ARMOUR_SLOTS.size();
            // The larger reduction wins and the two are never added together. With the full onyx
            // set, 10 projectile damage becomes 6.
            reduction = Math.max(reduction, fullOnyx
                    ? ONYX_SET_PROJECTILE_REDUCTION
                    : PROJECTILE_REDUCTION);
        }
        // With no qualifying gear, the damage amount is left untouched.
        if (reduction > 0) {
            event.setAmount(event.getAmount() * (1.0F - reduction));
        }
    }

    // ---- Player-side ability handlers -----------------------------------------------------------

    /**
     * Runs an ability keypress on the server: {@code 0} is the second jump (Wind Boots / Onyx
     * Boots), {@code 1} is the Void Leggings' Blink and {@code 2} is the Drift's Wind Force.
     * Unknown values are ignored.
     */
    public static void handleAbility(ServerPlayer player, int ability) {
        switch (ability) {
            case 0 -> secondJump(player);
            case 1 -> blink(player);
            case 2 -> DriftItem.windForce(player);
            default -> {
            }
        }
    }

    /** True when the optional second jump is available (Wind Boots or Onyx Boots on your feet). */
    public static boolean hasSecondJump(Player player) {
        return wearing(player, EquipmentSlot.FEET, CryCraftMod.WIND_BOOTS.get())
                || wearing(player, EquipmentSlot.FEET, CryCraftMod.ONYX_BOOTS.get());
    }

    /** True while the Void Leggings are worn. */
    public static boolean hasBlink(Player player) {
        return wearing(player, EquipmentSlot.LEGS, CryCraftMod.VOID_LEGGINGS.get());
    }

    /**
     * Marks the second jump as spent when it is used while airborne; the mark is cleared again
     * on landing, in water or on a climbable block ({@code SECOND_JUMP_SPENT}).
     */
    private static void secondJump(ServerPlayer player) {
        if (!hasSecondJump(player)) {
            return;
        }
        // Pressing while on the ground, in water or on a climbable block marks nothing. Only an
        // airborne use spends the jump.
        if (!player.onGround() && !player.isInWater() && !player.onClimbable()) {
            SECOND_JUMP_SPENT.add(player.getUUID());
        }
    }

    /**
     * Void Blink: step up to {@link #VOID_BLINK_DISTANCE} blocks along your view, teleporting to
     * the last free spot (so a wall stops it cleanly). Gated by the leggings' cooldown.
     */
    private static void blink(ServerPlayer player) {
        ItemStack legs = player.getItemBySlot(EquipmentSlot.LEGS);
        if (!legs.is(CryCraftMod.VOID_LEGGINGS.get())) {
            return;
        }
        double distance = VOID_BLINK_DISTANCE;
        // A blink on cooldown does nothing, with no message shown.
        if (player.getCooldowns().isOnCooldown(legs.getItem())) {
            return;
        }
        // Each candidate box is the current box shifted by the same offset.
        Vec3 feet = player.position();
        Vec3 direction = player.getLookAngle();
        Vec3 destination = null;
        // The loop stops at the first colliding box, so the blink never passes through a wall. The
        // last clear sample becomes the destination.
        for (double step = 1.0D; step <= distance; step += 0.5D) {
            Vec3 candidate = feet.add(direction.scale(step));
            AABB moved = player.getBoundingBox().move(candidate.subtract(feet));
            if (!player.level().noCollision(player, moved)) {
                break;
            }
            destination = candidate;
        }
        // This is null when the box only 1 block ahead already collides. In that case no teleport
        // or cooldown happens.
        if (destination == null) {
            player.displayClientMessage(Component.translatable("message.crycraft.blink.blocked"), true);
            return;
        }
        player.teleportTo(destination.x, destination.y, destination.z);
        // Clears the fall distance built up before the blink, so it does not carry over to the new
        // spot.
        player.fallDistance = 0.0F;
        player.getCooldowns().addCooldown(legs.getItem(), BLINK_COOLDOWN_TICKS);
        // With a null player, the sound is also sent to the player who blinked.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.6F, 1.4F);
    }

    // ---- Effect bookkeeping ---------------------------------------------------------------------

    private static final Map<UUID, Map<Holder<MobEffect>, Integer>> OWNED = new java.util.HashMap<>();

    private static void remember(Player player, Map<Holder<MobEffect>, Integer> wanted) {
        // Stores a copy, so the next pass compares against exactly what this pass requested.
        OWNED.put(player.getUUID(), new java.util.HashMap<>(wanted));
    }

    /**
     * Removes effects requested last pass but not this one. Removal happens only when the
     * amplifier still matches and the remaining time fits inside our grant, so a longer potion of
     * the same effect survives.
     */
    private static void forget(Player player, Map<Holder<MobEffect>, Integer> wanted) {
        Map<Holder<MobEffect>, Integer> owned = OWNED.get(player.getUUID());
        if (owned == null) {
            return;
        }
        // Iterates over a copy because entries are removed from owned inside the loop.
        for (Map.Entry<Holder<MobEffect>, Integer> entry : new java.util.ArrayList<>(owned.entrySet())) {
            if (wanted.containsKey(entry.getKey())) {
                continue;
            }
            MobEffectInstance current = player.getEffect(entry.getKey());
            if (current != null && current.getAmplifier() == entry.getValue()
                    && current.getDuration() <= durationFor(entry.getKey())) {
                player.removeEffect(entry.getKey());
            }
            // The entry is forgotten even when the effect was kept, so a surviving potion is never
            // revisited.
            owned.remove(entry.getKey());
        }
        if (owned.isEmpty()) {
            OWNED.remove(player.getUUID());
        }
    }

    private static int durationFor(Holder<MobEffect> effect) {
        // Night vision gets 400 ticks; every other effect gets 60.
        return effect.equals(MobEffects.NIGHT_VISION) ? NIGHT_VISION_DURATION_TICKS : EFFECT_DURATION_TICKS;
    }

    private static int refreshBelowFor(Holder<MobEffect> effect) {
        // Refresh thresholds are 40 ticks for normal effects and 380 for night vision, so each is
        // re-applied after about 20 ticks.
        return durationFor(effect) - 20;
    }
}
