package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.entity.PrismTridentEntity;
import com.caldario.crycraft.event.FakeProjectileCleanup;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class DriftItem extends TridentItem {

	// yaw offsets of the tridents fanned out on release
	private static final float[] FAN_YAW_DEGREES = { 0F, -5F, 5F, -10F, 10F };
	// inaccuracy of the off-centre tridents
	private static final float SIDE_INACCURACY = 2F;

	// melee stats
	private static final double ATTACK_DAMAGE = 10D;
	/**
	 * These values are added to the player's base stats of 1 damage and 4 attack speed, giving 11
	 * damage and 1.1 attacks per second.
	 */
	private static final float ATTACK_SPEED = -2.9F;

	// Wind Force: a riptide-style dash, limited to a few uses per round.
	private static final float WIND_FORCE_PUSH = 3F; // the push along the facing
	/**
	 * 20 ticks, which is one second of spin.
	 */
	private static final int WIND_FORCE_SPIN_TICKS = 4 * 5;
	private static final float WIND_FORCE_SPIN_DAMAGE = 8F;
	private static final int WIND_FORCE_USES = 3; // dashes per round
	private static final long WIND_FORCE_ROUND_TICKS = 20L * 5; // round length
	private static final long WIND_FORCE_COOLDOWN_TICKS = 10L; // minimum gap between two dashes

	/** A round is when it started and how many dashes it has spent; a lapsed round comes back full. */
	private record Round(long startedAt, int used, long lastUsedAt) {
	}

	/**
	 * One round per player UUID. The map is concurrent so it can be reached from more than one
	 * thread.
	 */
	private static final Map<UUID, Round> ROUNDS = new ConcurrentHashMap<>();

	public DriftItem(Properties properties) {
		super(properties);
	}

	// the sword's stat lines: a trident is otherwise a poor head cutter
	public static ItemAttributeModifiers createAttributes() {
		return ItemAttributeModifiers.builder()
				.add(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID, ATTACK_DAMAGE,
						AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
				.add(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED_ID, ATTACK_SPEED,
						AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
				.build();
	}

	// the item name's colour
	private static final TextColor NAME_COLOUR = TextColor.fromRgb(0x92E0C6);

	@Override
	public Component getName(ItemStack stack) {
		return super.getName(stack).copy()
				.withStyle(style -> style.withColor(NAME_COLOUR));
	}

	// so the hurt drift can be mended on the anvil with a wind crystal
	@Override
	public boolean isValidRepairItem(ItemStack stack, ItemStack material) {
		return material.is(CryCraftMod.WIND_CRYSTAL.get()) || super.isValidRepairItem(stack, material);
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
			TooltipFlag flag) {
		// the flavour first, then the trident's own lines
		DescriptionTooltip.addLines(getDescriptionId() + ".desc", tooltip);
		super.appendHoverText(stack, context, tooltip, flag);
	}

	/** Whether {@code player} is wielding a drift in either hand. */
	public static boolean isHeld(Player player) {
		return holdingHand(player) != null;
	}

	/**
	 * Dashes the player along their facing with a held drift, spending one of the round's
	 * uses and one point of durability, and reports the uses left.
	 */
	public static void windForce(ServerPlayer player) {
		InteractionHand hand = holdingHand(player);
		if (hand == null)
			return;

		ItemStack drift = player.getItemInHand(hand);
		// never spend the last point of durability on a dash
		if (drift.getDamageValue() >= drift.getMaxDamage() - 1)
			return;

		long now = player.level().getGameTime();
		Round round = ROUNDS.get(player.getUUID());
		// A lapsed round restarts full but keeps the last dash time, so the cooldown still holds
		// across the round boundary.
		if (round == null || now - round.startedAt() >= WIND_FORCE_ROUND_TICKS)
			round = new Round(now, 0, round == null ? 0L : round.lastUsedAt());

		// too soon after the last dash: ignore silently
		if (round.lastUsedAt() > 0 && now - round.lastUsedAt() < WIND_FORCE_COOLDOWN_TICKS)
			return;

		if (round.used() >= WIND_FORCE_USES) {
			// Ticks are rounded up to whole seconds: 21 ticks left shows 2, and the shown value is
			// never below 1.
			long ticksLeft = round.startedAt() + WIND_FORCE_ROUND_TICKS - now;
			player.displayClientMessage(
					Component.translatable("message.crycraft.drift.wind_force_spent",
							Math.max(1, (ticksLeft + 19) / 20)),
					true);
			return;
		}

		// The use is recorded before durability is spent and the dash is launched.
		ROUNDS.put(player.getUUID(), new Round(round.startedAt(), round.used() + 1, now));

		// each dash costs one point of durability
		drift.hurtAndBreak(1, player, hand == InteractionHand.MAIN_HAND
				? EquipmentSlot.MAINHAND
				: EquipmentSlot.OFFHAND);
		launchWindForce(player.level(), player, drift);
		player.awardStat(Stats.ITEM_USED.get(CryCraftMod.DRIFT.get()));

		player.displayClientMessage(
				Component.translatable("message.crycraft.drift.wind_force_left",
						WIND_FORCE_USES - round.used() - 1),
				true);
	}

	/** Which hand holds a drift, main taken first; null if neither does. */
	@Nullable
	private static InteractionHand holdingHand(Player player) {
		// When both hands hold a drift, the main hand is the one used.
		if (player.getMainHandItem().is(CryCraftMod.DRIFT.get()))
			return InteractionHand.MAIN_HAND;
		if (player.getOffhandItem().is(CryCraftMod.DRIFT.get()))
			return InteractionHand.OFF_HAND;
		return null;
	}

	/** The dash itself: push along the eyes' gaze, then the spin begins to hit. */
	private static void launchWindForce(Level level, Player player, ItemStack drift) {
		float yaw = player.getYRot();
		float pitch = player.getXRot();
		// Unit look vector from yaw and pitch. Dividing by its length below only removes float
		// error, so the push is exactly WIND_FORCE_PUSH.
		float vx = -Mth.sin(yaw * Mth.DEG_TO_RAD) * Mth.cos(pitch * Mth.DEG_TO_RAD);
		float vy = -Mth.sin(pitch * Mth.DEG_TO_RAD);
		float vz = Mth.cos(yaw * Mth.DEG_TO_RAD) * Mth.cos(pitch * Mth.DEG_TO_RAD);
		float length = Mth.sqrt(vx * vx + vy * vy + vz * vz);

		player.push(vx * WIND_FORCE_PUSH / length, vy * WIND_FORCE_PUSH / length, vz * WIND_FORCE_PUSH / length);
		player.startAutoSpinAttack(WIND_FORCE_SPIN_TICKS, WIND_FORCE_SPIN_DAMAGE, drift);
		// Marks the player so the server sends the new velocity to the client.
		player.hurtMarked = true;
		player.horizontalCollision = false;
		// lift a grounded player before the dash
		if (player.onGround())
			player.move(MoverType.SELF, new Vec3(0D, 1.1999999, 0D));

		// A null player makes the sound play for everyone nearby, including the dasher.
		level.playSound(null, player, SoundEvents.TRIDENT_RIPTIDE_3.value(), SoundSource.PLAYERS, 1F, 1F);
	}

	@Override
	public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
		Holder<Enchantment> riptide = level.registryAccess().holderOrThrow(Enchantments.RIPTIDE);

		// A Riptide drift behaves as a vanilla trident.
		if (stack.getEnchantments().getLevel(riptide) > 0) {
			super.releaseUsing(stack, level, entity, timeLeft);
			return;
		}
		if (!(entity instanceof Player player)) {
			return;
		}

		int chargeTime = getUseDuration(stack, entity) - timeLeft;
		// A charge under 10 ticks does nothing. The client stops here, so durability and spawned
		// tridents happen only on the server.
		if (chargeTime < 10 || level.isClientSide)
			return;

		// One point of durability pays for the whole volley, not for each trident.
		stack.hurtAndBreak(
				1,
				player,
				entity.getUsedItemHand() == InteractionHand.MAIN_HAND
						? EquipmentSlot.MAINHAND
						: EquipmentSlot.OFFHAND);

		for (float yawOffset : FAN_YAW_DEGREES) {
			var trident = new PrismTridentEntity(level, player);
			trident.setCopy(PrismTridentEntity.COPY_DRIFT);

			// the centre trident flies true; the flankers scatter
			trident.shootFromRotation(
					player,
					player.getXRot(),
					player.getYRot() + yawOffset,
					0F,
					2.5F,
					yawOffset == 0F ? 1F : SIDE_INACCURACY);

			FakeProjectileCleanup.markFake(trident);

			level.addFreshEntity(trident);
		}

		level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.TRIDENT_THROW, SoundSource.PLAYERS,
				1F, 1F);
		player.awardStat(Stats.ITEM_USED.get(this));
	}

	// only Mending can be applied
	@Override
	public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment) {
		return enchantment.is(Enchantments.MENDING);
	}

	@Override
	public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
		// A book is accepted only if it is not empty and every enchantment on it is Mending. A
		// book mixing Mending with anything else is refused.
		ItemEnchantments bookEnchantments = EnchantmentHelper.getEnchantmentsForCrafting(book);
		if (bookEnchantments.isEmpty()) {
			return false;
		}

		for (Holder<Enchantment> bookEnchantment : bookEnchantments.keySet()) {
			if (!bookEnchantment.is(Enchantments.MENDING)) {
				return false;
			}
		}

		return true;
	}
}
