/*
 * Runs the attacks of a CrystalProjectionEntity. prey finds the nearest creature that is hostile
 * to the owner and visible, within a box around the entity. choose picks an Action for the current
 * time window from the tier matching isLowTier(); if the target resists arrow damage, it keeps
 * only the two blades, CORE and GUST. The caller feeds tick every phase tick: it plays a start
 * effect at tick 0 and calls perform once on the strike tick, which dispatches to a melee strike,
 * a projectile volley or throw, a core disc or a wind-force dash. The class holds only constants;
 * all changing state lives on the entity.
 */
package com.caldario.crycraft.entity;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.event.FakeProjectileCleanup;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class PhantomActions {
	private static final float DIAMOND_BLADE_DAMAGE = 9.0F;
	private static final float INVISIBLE_BLADE_DAMAGE = 24.0F;
	public static final double RANGE = 16.0D;
	public static final double RANGE_UP = 8.0D;
	public static final double RANGE_DOWN = 8.0D;
	/**
	 * Length of one action phase in ticks; choose also divides game time by it, so a fresh action
	 * is drawn once per phase-length window.
	 */
	public static final int ACTION_TICKS = 26;
	public static final int LOW_ACTION_TICKS = 40;
	/**
	 * Phase tick at which tick calls perform; it must stay below ACTION_TICKS or the action never
	 * fires.
	 */
	public static final int STRIKE_TICK = 6;
	public static final int LOW_STRIKE_TICK = 10;

	/**
	 * Also the divisor for choose's time window; for example, at game time 130 on the high tier
	 * the window is 130 / 26 = 5.
	 */
	public static int actionTicks(boolean lowTier) {
		return lowTier ? LOW_ACTION_TICKS : ACTION_TICKS;
	}

	public static int strikeTick(boolean lowTier) {
		return lowTier ? LOW_STRIKE_TICK : STRIKE_TICK;
	}

	/**
	 * Serves three roles: the particle height in tick, the distance behind the prey in strike, and
	 * the aim lift in tridents.
	 */
	private static final double AIM_ABOVE_HEAD = 1.2D;

	private static final float WIND_FORCE_PUSH = 3.0F;

	/**
	 * Used only by arcLift's drop estimate; the projectiles themselves apply their own gravity.
	 */
	private static final double PROJECTILE_GRAVITY = 0.05D;

	private static final float BOW_SPEED = 2.4F;
	private static final float SNOWBALL_SPEED = 1.5F;
	private static final float TRIDENT_SPEED = 3.5F;

	private static final int WIND_FORCE_SPIN_TICKS = 20;
	private static final float WIND_FORCE_SPIN_DAMAGE = 16.0F;

	/**
	 * The id is the stable number byId resolves, and ids 5 and up form the low tier. Every weight
	 * is 1, so choose's weighted draw is uniform.
	 */
	public enum Action {
		BLADE(0, 1),
		RIFT(1, 1),
		TRIDENTS(2, 1),
		CORE(3, 1),
		GUST(4, 1),

		DIAMOND_BLADE(5, 1),
		BOW(6, 1),
		TRIDENT(7, 1),
		EGG(8, 1);

		private final int id;
		private final int weight;

		Action(int id, int weight) {
			this.id = id;
			this.weight = weight;
		}

		public int id() {
			return id;
		}

		public int weight() {
			return weight;
		}

		/**
		 * Relies on every low-tier action having an id at or above DIAMOND_BLADE's; a high-tier
		 * action added with a larger id would be classed as low.
		 */
		public boolean isLow() {
			return id >= DIAMOND_BLADE.id;
		}

		/**
		 * Keeps declaration order, which choose's indices and rotation depend on.
		 */
		public static Action[] forTier(boolean low) {
			return Arrays.stream(values()).filter(a -> a.isLow() == low).toArray(Action[]::new);
		}

		/**
		 * Returns null for an unknown id, so callers must handle that case.
		 */
		public static @Nullable Action byId(int id) {
			for (Action a : values()) {
				if (a.id == id) return a;
			}
			return null;
		}

		/**
		 * Builds a new stack on every call. EGG shows a snowball, matching throwEgg.
		 */
		public ItemStack held() {
			return switch (this) {
				case BLADE -> new ItemStack(CryCraftMod.INVISIBLE_BLADE.get());
				case RIFT -> new ItemStack(CryCraftMod.HELIUM_FLASH.get());
				case TRIDENTS -> new ItemStack(CryCraftMod.PRISM_TRIDENT.get());
				case CORE -> new ItemStack(CryCraftMod.RESONANCE_CORE.get());
				case GUST -> new ItemStack(CryCraftMod.DRIFT.get());

				case DIAMOND_BLADE -> new ItemStack(Items.DIAMOND_SWORD);
				case BOW -> new ItemStack(Items.BOW);
				case TRIDENT -> new ItemStack(Items.TRIDENT);
				case EGG -> new ItemStack(Items.SNOWBALL);
			};
		}
	}

	private PhantomActions() {
	}

	/**
	 * Probes with an arrow damage source from self to prey. Endermen are matched by registry path
	 * in any namespace. Returns false off the server.
	 */
	private static boolean isImmuneToProjectiles(CrystalProjectionEntity self, LivingEntity prey) {
		if (!(self.level() instanceof ServerLevel level)) return false;
		DamageSource probe = level.damageSources().source(DamageTypes.ARROW, self, prey);
		String path = BuiltInRegistries.ENTITY_TYPE.getKey(prey.getType()).getPath();
		return "enderman".equals(path) || prey.isInvulnerableTo(probe);
	}

	/**
	 * The box is 32 blocks wide horizontally and spans 8 below to 8 above. Returns the entity with
	 * the smallest squared distance, keeping the first found on ties, or null when none qualify.
	 */
	public static @Nullable LivingEntity prey(CrystalProjectionEntity self) {
		AABB box = new AABB(
				self.getX() - RANGE, self.getY() - RANGE_DOWN, self.getZ() - RANGE,
				self.getX() + RANGE, self.getY() + RANGE_UP, self.getZ() + RANGE);
		List<LivingEntity> found = self.level().getEntitiesOfClass(
				LivingEntity.class, box, e -> isPrey(self, e));
		LivingEntity nearest = null;
		double best = Double.MAX_VALUE;
		for (LivingEntity e : found) {
			double d = e.distanceToSqr(self);
			if (d < best) {
				best = d;
				nearest = e;
			}
		}
		return nearest;
	}

	/**
	 * Cheap exclusions run first: self, dead, spectator, other projections, the owner, tamed
	 * animals and anything with an owner UUID. The hostility test and the line-of-sight raycast
	 * come last.
	 */
	private static boolean isPrey(CrystalProjectionEntity self, LivingEntity e) {
		if (e == self || !e.isAlive() || e.isSpectator()) return false;
		if (e instanceof CrystalProjectionEntity) return false;
		if (e instanceof Player player && self.isOwnedBy(player)) return false;
		if (e instanceof TamableAnimal tame
				&& tame.isTame()) return false;
		if (e instanceof OwnableEntity own
				&& own.getOwnerUUID() != null) return false;
		return isTurnedOnOwner(self, e) && canSee(self, e);
	}

	/**
	 * True when a mob targets the owner, when a neutral mob has any persistent anger or was hurt
	 * by the owner recently, when any entity was hurt by the owner within GRUDGE_TICKS, or for an
	 * Enemy that is not neutral. A neutral Enemy must meet one of the earlier conditions.
	 */
	private static boolean isTurnedOnOwner(CrystalProjectionEntity self, LivingEntity e) {
		if (e instanceof Mob mob) {
			LivingEntity target = mob.getTarget();
			if (target instanceof Player player && self.isOwnedBy(player)) return true;
		}
		if (e instanceof NeutralMob neutral) {
			if (neutral.getRemainingPersistentAngerTime() > 0) return true;
			if (isHeldAgainst(self, neutral)) return true;
		}

		LivingEntity hurtBy = e.getLastHurtByMob();
		if (hurtBy instanceof Player player && self.isOwnedBy(player)
				&& e.tickCount - e.getLastHurtByMobTimestamp() < GRUDGE_TICKS) {
			return true;
		}

		return e instanceof Enemy && !(e instanceof NeutralMob);
	}

	/**
	 * 200 ticks is ten seconds at the standard 20 ticks per second; both grudge checks compare
	 * tickCount against the last-hurt timestamp.
	 */
	private static final int GRUDGE_TICKS = 200;

	private static boolean isHeldAgainst(CrystalProjectionEntity self, NeutralMob mob) {
		if (!(mob instanceof LivingEntity living)) return false;
		LivingEntity hurtBy = living.getLastHurtByMob();
		return hurtBy instanceof Player player && self.isOwnedBy(player)
				&& living.tickCount - living.getLastHurtByMobTimestamp() < GRUDGE_TICKS;
	}

	private static boolean canSee(CrystalProjectionEntity self, LivingEntity target) {
		return self.hasLineOfSight(target);
	}

	/**
	 * Seeding from the time window and ownerSeed makes the draw repeatable: within one window, the
	 * same lastAction and pairIndex give the same action. For example, on the low tier at game
	 * time 85, the window is 85 / 40 = 2 and the seed is 62 + ownerSeed.
	 */
	public static Action choose(CrystalProjectionEntity self) {
		boolean low = self.isLowTier();
		Action[] tier = Action.forTier(low);

		LivingEntity prey = prey(self);
		if (prey != null && isImmuneToProjectiles(self, prey)) {
			tier = Arrays.stream(tier)
					.filter(a -> a == Action.GUST || a == Action.CORE || a == Action.BLADE || a == Action.DIAMOND_BLADE)
					.toArray(Action[]::new);
		}
		int n = tier.length;
		long window = self.level().getGameTime() / actionTicks(low);
		long seed = window * 31L + self.ownerSeed();
		Random rng = new Random(seed);

		int total = 0;
		for (Action a : tier) total += a.weight();
		// Weighted pick: with four weight-1 actions and a roll of 2, subtracting 1 three times
		// first goes negative at i = 2.
		int roll = rng.nextInt(Math.max(1, total));
		int idx = 0;
		for (int i = 0; i < n; i++) {
			roll -= tier[i].weight();
			if (roll < 0) {
				idx = i;
				break;
			}
		}

		// With a single action there is nothing to rotate to, so it repeats.
		if (n <= 1) return tier[0];

		int prevIdx = -1;
		Action prev = self.lastAction();
		for (int i = 0; i < n; i++) {
			if (tier[i] == prev) {
				prevIdx = i;
				break;
			}
		}
		// When the previous action is null or from the other tier, the weighted pick stands.
		if (prevIdx < 0) return tier[idx];

		// Otherwise the weighted pick is discarded. Each pairIndex step consumes one draw, so
		// entities sharing a seed get different offsets. An offset in 1..n-1 never lands on the
		// previous action: with n = 5, prevIdx 3 and offset 4, the result is index 2.
		for (int i = 0; i < self.pairIndex(); i++) rng.nextInt(n - 1);
		int offset = 1 + rng.nextInt(n - 1);
		return tier[(prevIdx + offset) % n];
	}

	/**
	 * Does nothing off the server. prey is passed straight through to the action with no null
	 * check here.
	 */
	public static void tick(CrystalProjectionEntity self, Action action, LivingEntity prey, int phaseTicks) {
		if (!(self.level() instanceof ServerLevel level)) return;

		if (phaseTicks == 0) {
			level.sendParticles(ParticleTypes.REVERSE_PORTAL, self.getX(), self.getY() + AIM_ABOVE_HEAD,
					self.getZ(), 6, 0.2D, 0.4D, 0.2D, 0.05D);
			level.playSound(null, self.blockPosition(), SoundEvents.ENDERMAN_TELEPORT,
					SoundSource.HOSTILE, 0.5F, 1.8F);
		}

		if (phaseTicks == strikeTick(self.isLowTier())) {
			perform(level, self, action, prey);
		}
	}

	/**
	 * The two blades share strike and differ only in the shown item, knockback and damage.
	 */
	private static void perform(ServerLevel level, CrystalProjectionEntity self, Action action, LivingEntity prey) {
		switch (action) {
			case BLADE ->
					strike(level, self, prey, new ItemStack(CryCraftMod.INVISIBLE_BLADE.get()), 0.4D, INVISIBLE_BLADE_DAMAGE);
			case RIFT -> riftShot(level, self, prey);
			case TRIDENTS -> tridents(level, self, prey);
			case CORE -> throwCore(level, self, prey);
			case GUST -> gust(level, self, prey);

			case DIAMOND_BLADE -> strike(level, self, prey, new ItemStack(Items.DIAMOND_SWORD), 0.35D, DIAMOND_BLADE_DAMAGE);
			case BOW -> looseArrow(level, self, prey);
			case TRIDENT -> throwTrident(level, self, prey);
			case EGG -> throwEgg(level, self, prey);
		}
	}

	/** Teleport just behind the prey and hit it with the given damage and knockback. */
	private static void strike(ServerLevel level, CrystalProjectionEntity self, LivingEntity prey, ItemStack held,
							   double knockback, double damage) {
		// Targets on the owner's side are skipped entirely, with no teleport, sound or damage.
		if (FriendlyTargets.isOwnSide(self.owner(), prey)) return;
		// The point 1.2 blocks opposite the prey's look direction, kept at the prey's foot height.
		Vec3 behind = prey.position().subtract(prey.getLookAngle().scale(AIM_ABOVE_HEAD));
		self.teleportTo(behind.x, prey.getY(), behind.z);
		self.faceFrom(prey);
		level.sendParticles(ParticleTypes.CRIT, prey.getX(), prey.getY() + 1.0D, prey.getZ(),
				25, 0.35D, 0.5D, 0.35D, 0.35D);
		level.playSound(null, prey.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
				SoundSource.HOSTILE, 1.0F, 1.2F);
		// The damage source credits the owner through CreditedDamage, with self as the direct
		// attacker.
		prey.hurt(CreditedDamage.source(level, DamageTypes.MOB_ATTACK, self, self.owner()),
				(float) damage);
		// The direction arguments are read after the teleport, so they use the new position behind
		// the prey.
		prey.knockback(knockback, self.getX() - prey.getX(), self.getZ() - prey.getZ());
		self.swing(InteractionHand.MAIN_HAND, true);
	}

	/**
	 * Estimates flight time as distance over speed and returns the free-fall drop over that time.
	 * For example, at 12 blocks with BOW_SPEED 2.4, the time is 5 ticks and the lift is 0.5 × 0.05
	 * × 25 = 0.625. Speed is floored at 0.1.
	 */
	private static double arcLift(CrystalProjectionEntity self, LivingEntity prey, float speed) {
		double distance = prey.position().distanceTo(self.position());
		double time = distance / Math.max(0.1D, speed);
		return 0.5D * PROJECTILE_GRAVITY * time * time;
	}

	/**
	 * Aims with the arc lift and fires with zero inaccuracy; the arrow is marked fake before it is
	 * added to the level.
	 */
	private static void looseArrow(ServerLevel level, CrystalProjectionEntity self, LivingEntity prey) {
		self.faceFrom(prey, arcLift(self, prey, BOW_SPEED));
		FakeArrowEntity arrow = new FakeArrowEntity(level, self, new ItemStack(Items.ARROW));
		arrow.setKind(FakeArrowEntity.KIND_PRISM);
		arrow.shootFromRotation(self, self.getXRot(), self.getYRot(),
				0.0F, BOW_SPEED, 0.0F);
		FakeProjectileCleanup.markFake(arrow);
		level.addFreshEntity(arrow);
		level.playSound(null, self.blockPosition(), SoundEvents.ARROW_SHOOT,
				SoundSource.HOSTILE, 1.0F, 1.0F);
		self.swing(InteractionHand.MAIN_HAND, true);
	}

	/**
	 * A single plain trident: it uses COPY_NONE with the phantom-throw flag and aims with the arc
	 * lift.
	 */
	private static void throwTrident(ServerLevel level, CrystalProjectionEntity self, LivingEntity prey) {
		self.faceFrom(prey, arcLift(self, prey, TRIDENT_SPEED));
		PrismTridentEntity trident = new PrismTridentEntity(level, self);
		trident.setCopy(PrismTridentEntity.COPY_NONE);
		trident.setPhantomThrow(true);
		trident.shootFromRotation(self, self.getXRot(), self.getYRot(),
				0.0F, TRIDENT_SPEED, 0.0F);
		level.addFreshEntity(trident);
		level.playSound(null, self.blockPosition(), SoundEvents.TRIDENT_THROW.value(),
				SoundSource.HOSTILE, 1.0F, 1.0F);
		self.swing(InteractionHand.MAIN_HAND, true);
	}

	private static void throwEgg(ServerLevel level, CrystalProjectionEntity self, LivingEntity prey) {
		self.faceFrom(prey, arcLift(self, prey, SNOWBALL_SPEED));
		FakeSnowballEntity snowball = new FakeSnowballEntity(level, self);
		snowball.setItem(new ItemStack(Items.SNOWBALL));
		snowball.shootFromRotation(self, self.getXRot(), self.getYRot(),
				0.0F, SNOWBALL_SPEED, 0.0F);
		level.addFreshEntity(snowball);
		level.playSound(null, self.blockPosition(), SoundEvents.SNOWBALL_THROW,
				SoundSource.HOSTILE, 1.0F, 1.0F);
		self.swing(InteractionHand.MAIN_HAND, true);
	}

	/**
	 * Does not call faceFrom, so the volley follows the current rotation. Five gravity-free arrows
	 * fan out at 0, ±3 and ±6 degrees, and only the centre arrow has zero inaccuracy.
	 */
	private static void riftShot(ServerLevel level, CrystalProjectionEntity self, LivingEntity prey) {
		ItemStack arrowItem = new ItemStack(Items.ARROW);
		float[] deltas = {0.0F, -3.0F, 3.0F, -6.0F, 6.0F};
		for (float delta : deltas) {
			FakeArrowEntity arrow = new FakeArrowEntity(level, self, arrowItem);
			arrow.setKind(FakeArrowEntity.KIND_GAP);
			arrow.setNoGravity(true);
			arrow.setRift(true);
			arrow.shootFromRotation(self, self.getXRot(), self.getYRot() + delta,
					0.0F, 3.0F, delta == 0.0F ? 0.0f : 1.5f);
			FakeProjectileCleanup.markFake(arrow);
			level.addFreshEntity(arrow);
		}
		level.playSound(null, self.blockPosition(), SoundEvents.ARROW_SHOOT,
				SoundSource.HOSTILE, 1.0F, 1.4F);
		self.swing(InteractionHand.MAIN_HAND, true);
	}

	/**
	 * Aims 1.2 above the prey, then fans five drift copies at 0, ±5 and ±10 degrees. The centre
	 * one has inaccuracy 1 and the rest 2.
	 */
	private static void tridents(ServerLevel level, CrystalProjectionEntity self, LivingEntity prey) {
		self.faceFrom(prey, AIM_ABOVE_HEAD);
		float[] deltas = {0.0F, -5.0F, 5.0F, -10.0F, 10.0F};
		for (float delta : deltas) {
			PrismTridentEntity trident = new PrismTridentEntity(level, self);
			trident.setCopy(PrismTridentEntity.COPY_DRIFT);
			trident.shootFromRotation(self, self.getXRot(), self.getYRot() + delta,
					0.0F, 2.5F, delta == 0.0F ? 1.0F : 2.0F);
			FakeProjectileCleanup.markFake(trident);
			level.addFreshEntity(trident);
		}
		level.playSound(null, self.blockPosition(), SoundEvents.TRIDENT_THROW.value(), SoundSource.HOSTILE, 1.0F, 1.0F);
		self.swing(InteractionHand.MAIN_HAND, true);
	}

	/**
	 * Aims from 0.2 below eye height at the prey's mid-height. The direction is turned into yaw
	 * atan2(-x, z) and pitch that is negative when upward, matching shootFromRotation's
	 * convention; a target straight along +z gives yaw 0 and pitch 0.
	 */
	private static void throwCore(ServerLevel level, CrystalProjectionEntity self, LivingEntity prey) {
		Vec3 from = new Vec3(self.getX(), self.getEyeY() - 0.2D, self.getZ());
		Vec3 to = prey.position().add(0.0D, prey.getBbHeight() * 0.5D, 0.0D);
		Vec3 dir = to.subtract(from);
		// If the two points coincide within 0.001 blocks, it falls back to the look direction to
		// avoid a zero vector.
		if (dir.lengthSqr() < 1.0E-6D) dir = self.getLookAngle();

		ResonanceCoreEntity disc = new ResonanceCoreEntity(level, self);
		disc.setItem(new ItemStack(CryCraftMod.RESONANCE_CORE.get()));
		disc.setNoGravity(true);
		disc.setPos(from.x, from.y, from.z);
		double horiz = Math.sqrt(dir.x * dir.x + dir.z * dir.z);
		float yaw = (float) Math.toDegrees(Math.atan2(-dir.x, dir.z));
		float pitch = (float) -Math.toDegrees(Math.atan2(dir.y, horiz));
		disc.shootFromRotation(self, pitch, yaw, 0.0F, 1.6F, 0.0F);
		level.addFreshEntity(disc);
		level.playSound(null, self.blockPosition(), SoundEvents.SNOWBALL_THROW,
				SoundSource.HOSTILE, 1.0F, 0.8F);
		self.swing(InteractionHand.MAIN_HAND, true);
	}

	/**
	 * The entity itself becomes the projectile: it faces the prey, then dashes along that
	 * rotation.
	 */
	private static void gust(ServerLevel level, CrystalProjectionEntity self, LivingEntity prey) {
		self.faceFrom(prey);
		launchWindForce(level, self);
	}

	private static void launchWindForce(ServerLevel level, CrystalProjectionEntity self) {
		float yaw = self.getYRot();
		float pitch = self.getXRot();
		// Converts yaw and pitch into a direction vector. Its length is 1 in theory, and dividing
		// by len removes float drift so the push stays at 3 blocks per tick.
		float vx = -Mth.sin(yaw * Mth.DEG_TO_RAD) * Mth.cos(pitch * Mth.DEG_TO_RAD);
		float vy = -Mth.sin(pitch * Mth.DEG_TO_RAD);
		float vz = Mth.cos(yaw * Mth.DEG_TO_RAD) * Mth.cos(pitch * Mth.DEG_TO_RAD);
		float len = Mth.sqrt(vx * vx + vy * vy + vz * vz);
		self.push(vx * WIND_FORCE_PUSH / len, vy * WIND_FORCE_PUSH / len, vz * WIND_FORCE_PUSH / len);
		// Starts a spin lasting WIND_FORCE_SPIN_TICKS that carries WIND_FORCE_SPIN_DAMAGE.
		self.beginSpin(WIND_FORCE_SPIN_TICKS, WIND_FORCE_SPIN_DAMAGE);
		// hurtMarked makes the server send the new velocity to clients.
		self.hurtMarked = true;
		self.horizontalCollision = false;
		// When on the ground, it is first moved up nearly 1.2 blocks directly.
		if (self.onGround()) self.move(MoverType.SELF, new Vec3(0.0D, 1.1999999D, 0.0D));
		level.playSound(null, self.blockPosition(), SPIN_SOUND,
				SoundSource.HOSTILE, 1.2F, 1.0F);
	}

	/**
	 * Declared after its use, which is fine: as a static final it is set when the class loads,
	 * before any method runs.
	 */
	private static final SoundEvent SPIN_SOUND = SoundEvents.TRIDENT_RIPTIDE_3.value();
}
