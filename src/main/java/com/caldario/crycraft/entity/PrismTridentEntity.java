package com.caldario.crycraft.entity;

import com.caldario.crycraft.CryCraftMod;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Prism Trident projectile.
 *
 * <p>Three kinds share this class and are distinguished by {@linkplain #DATA_COPY},
 * carried in synced entity data: plain throws leave it 0, a prism copy is {@code 1}
 * and a drift clone is {@code 2}. Copies expire after 10 seconds and discard on their
 * first hit; drift clones also home in on nearby targets. Expiry and discards happen
 * server-side only.
 */
public class PrismTridentEntity extends ThrownTrident {

    /** Ordinary throw: vanilla trident behaviour. */
    public static final int COPY_NONE = 0;
    /** Prism copy: expires and discards on its first hit. */
    public static final int COPY_PRISM = 1;
    /** Drift clone: homing, expires and discards on its first hit. */
    public static final int COPY_DRIFT = 2;

    private static final EntityDataAccessor<Integer> DATA_COPY =
            SynchedEntityData.defineId(
                    PrismTridentEntity.class, EntityDataSerializers.INT);

    /** Ticks a drift clone flies straight before it starts homing. */
    private static final int HOMING_DELAY_TICKS = 2;

    /** Copies last ten seconds. */
    private static final long COPY_LIFESPAN_TICKS = 200L;

    /** Drift clones lock onto targets within this many blocks. */
    private static final double HOMING_RANGE = 20.0;

    /** Drift clones lock onto anything inside this cone off their current heading. */
    private static final double CONE_HALF_ANGLE = 80.0;

    /**
     * cos 80° ≈ 0.174. A unit direction whose dot with the heading is at least this lies inside
     * the cone.
     */
    private static final double CONE_DOT = Math.cos(Math.toRadians(CONE_HALF_ANGLE));

    /** Per-tick turn blend toward the target, so each clone curves rather than snaps. */
    private static final double TURN_PER_TICK = 0.55;

    /** Ticks a claim on a target lasts unless its clone renews it. */
    private static final long CLAIM_LEASE_TICKS = 5L;

    /** Target claims, keyed by the UUID of the claiming clone. */
    private static final Map<UUID, Claim> CLAIMS = new ConcurrentHashMap<>();

    /** A clone's exclusive hold on one target until the given game time. */
    private record Claim(UUID target, long expiresAt) {}

    /** Game time after which this copy discards itself; 0 for ordinary throws. */
    private long expiresAt;

    public PrismTridentEntity(EntityType<? extends ThrownTrident> type, Level level) {
        super(type, level);
    }

    public PrismTridentEntity(Level level, LivingEntity shooter) {
        super(CryCraftMod.PRISM_TRIDENT_ENTITY.get(), level);
        setOwner(shooter);
        setPos(shooter.getX(), shooter.getEyeY() - 0.1D, shooter.getZ());
        // Seat the trident stack (key "item", which 1.21.1 AbstractArrow reads) and hit state ("DealtDamage") through
        // the save-data reader.
        CompoundTag tag = new CompoundTag();
        // Our readAdditionalSaveData override also runs. With no "Copy" key here, the kind stays
        // COPY_NONE.
        tag.put("item", new ItemStack(CryCraftMod.PRISM_TRIDENT.get())
                .save(level.registryAccess(), new CompoundTag()));
        tag.putBoolean("DealtDamage", false);
        readAdditionalSaveData(tag);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_COPY, COPY_NONE);
        // Both accessors are static, so DATA_PHANTOM_THROW is initialised before any instance
        // builds its data, even though it is declared further down.
        builder.define(DATA_PHANTOM_THROW, false);
    }

    /**
     * Marks this entity as a prism copy or drift clone; anything but {@link #COPY_NONE}
     * also starts its 10-second lifespan countdown.
     */
    public void setCopy(int copy) {
        this.entityData.set(DATA_COPY, copy);
        // Example: a call at game time 1000 sets expiry to 1200. Passing COPY_NONE clears any
        // expiry.
        this.expiresAt = copy == COPY_NONE ? 0L : this.level().getGameTime() + COPY_LIFESPAN_TICKS;
    }

    /** Synced flag for a phantom throw, which discards on its first hit. */
    private static final EntityDataAccessor<Boolean> DATA_PHANTOM_THROW =
            SynchedEntityData.defineId(PrismTridentEntity.class, EntityDataSerializers.BOOLEAN);

    /** Marks this throw as phantom. */
    public void setPhantomThrow(boolean phantom) {
        this.entityData.set(DATA_PHANTOM_THROW, phantom);
    }

    /** {@code true} for a phantom throw; {@code false} otherwise. */
    public boolean isPhantomThrow() {
        return this.entityData.get(DATA_PHANTOM_THROW);
    }

    public int getCopy() {
        return this.entityData.get(DATA_COPY);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (getCopy() != COPY_NONE) {
            tag.putInt("Copy", getCopy());
            // Expiry is saved as an absolute game time, so time spent unloaded still counts.
            tag.putLong("CopyExpiresAt", this.expiresAt);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("Copy")) {
            // setCopy starts a fresh countdown, and the saved absolute time then overwrites it. A
            // missing "CopyExpiresAt" reads as 0, which tick treats as no expiry.
            setCopy(tag.getInt("Copy"));
            this.expiresAt = tag.getLong("CopyExpiresAt");
        }
    }

    @Override
    public void tick() {
        // Copies expire on the server only; clients see the removal when it syncs.
        if (!this.level().isClientSide && this.expiresAt > 0L
                && this.level().getGameTime() >= this.expiresAt) {
            this.discard();
            return;
        }
        super.tick();
        if (!this.level().isClientSide && getCopy() == COPY_DRIFT) {
            homeTowardTarget();
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // Hits on the thrower's own side are swallowed without damage.
        if (ProjectileSide.isOwnSide(getOwner(), result.getEntity())) {
            this.discard();
            return;
        }
        super.onHitEntity(result);
        // Discarding after super.onHitEntity lets the hit's damage land first.
        if (isCopy() || isPhantomThrow()) {
            // Copies and phantom throws are spent on their first hit.
            this.discard();
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        // Ordinary throws keep vanilla block-hit behaviour and stay where they hit.
        if (isCopy() || isPhantomThrow()) {
            this.discard();
        }
    }

    private boolean isCopy() {
        return getCopy() != COPY_NONE;
    }

    /**
     * Steers a drift clone toward a target inside its range and forward cone by turning
     * its heading part-way to the aim point each tick, keeping its speed.
     */
    private void homeTowardTarget() {
        // Fly straight for the first ticks.
        if (this.tickCount < HOMING_DELAY_TICKS) {
            return;
        }
        Vec3 motion = getDeltaMovement();
        // A stalled or stuck trident has no heading to normalise or turn.
        if (motion.lengthSqr() < 1.0e-6) {
            return;
        }
        LivingEntity target = resolveTarget(motion.normalize());
        if (target == null) {
            // Nothing to home in on: keep flying straight.
            return;
        }
        // Aims at mid-height, the same point used for range checks when choosing and keeping a
        // target.
        Vec3 aim = target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D)
                .subtract(this.position());
        if (aim.lengthSqr() < 1.0e-6) {
            return;
        }
        Vec3 desired = aim.normalize();
        Vec3 heading = motion.normalize()
                .scale(1.0 - TURN_PER_TICK)
                .add(desired.scale(TURN_PER_TICK))
                .normalize();
        // Only the direction changes; speed stays at the current motion length.
        setDeltaMovement(heading.scale(motion.length()));
        // Make sure the changed motion is sent to clients.
        this.hasImpulse = true;
    }

    /**
     * Resolves this clone's target: it stays on its claimed target while that is alive
     * and within reach, otherwise it claims the nearest unclaimed target inside its range
     * and forward cone.
     */
    @Nullable
    private LivingEntity resolveTarget(Vec3 forward) {
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return null;
        }
        long now = serverLevel.getGameTime();
        UUID self = this.getUUID();
        // Purge expired leases first.
        CLAIMS.entrySet().removeIf(entry -> entry.getValue().expiresAt() <= now);
        Claim held = CLAIMS.get(self);
        if (held != null) {
            Entity current = serverLevel.getEntity(held.target());
            // A held target is kept without the cone test; it only needs to be alive and in range.
            // getEntity finds it only in this level.
            if (current instanceof LivingEntity living && living.isAlive() && canStillReach(living)) {
                // Renew the lease and keep the same target.
                CLAIMS.put(self, new Claim(held.target(), now + CLAIM_LEASE_TICKS));
                return living;
            }
            // Dead, gone or out of reach: release and pick again.
            CLAIMS.remove(self);
        }
        AABB range = this.getBoundingBox().inflate(HOMING_RANGE);
        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        // The box is a cube. The distance test trims it to a 20-block sphere, and targets under
        // half a block away are skipped.
        for (LivingEntity candidate : serverLevel.getEntitiesOfClass(LivingEntity.class, range, this::isPrey)) {
            Vec3 toTarget = candidate.position().add(0.0D, candidate.getBbHeight() * 0.5D, 0.0D)
                    .subtract(this.position());
            double distance = toTarget.length();
            if (distance > HOMING_RANGE || distance < 0.5D) {
                continue; // out of range, or too close
            }
            // Only targets inside the forward cone.
            if (toTarget.normalize().dot(forward) < CONE_DOT) {
                continue;
            }
            // A target already held by another clone is not for this one.
            if (isClaimedByAnother(candidate.getUUID())) {
                continue;
            }
            // Picks the nearest by centre distance; on a tie the first found is kept.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = candidate;
            }
        }
        if (best != null) {
            // The claim lasts 5 ticks and is renewed each tick the target stays valid.
            CLAIMS.put(self, new Claim(best.getUUID(), now + CLAIM_LEASE_TICKS));
        }
        return best;
    }

    /** {@code true} when another clone holds a claim on {@code target}. */
    private boolean isClaimedByAnother(UUID target) {
        UUID self = this.getUUID();
        for (Map.Entry<UUID, Claim> entry : CLAIMS.entrySet()) {
            // Expired claims were purged just before this, so they never block a target.
            if (!entry.getKey().equals(self) && entry.getValue().target().equals(target)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a locked target is still within {@link #HOMING_RANGE}, center to center. */
    private boolean canStillReach(LivingEntity target) {
        Vec3 toTarget = target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D)
                .subtract(this.position());
        return toTarget.lengthSqr() <= HOMING_RANGE * HOMING_RANGE;
    }

    /**
     * Whether {@code candidate} is a valid drift-clone target: alive, not a spectator,
     * not the thrower, a player, an armor stand, a crystal projection, or a tamed or
     * owned creature.
     */
    private boolean isPrey(LivingEntity candidate) {
        if (!candidate.isAlive() || candidate.isSpectator() || candidate == this.getOwner()) {
            return false;
        }
        // && binds tighter than ||, so each pattern variable is tested only inside its own
        // instanceof.
        if (candidate instanceof Player
                || candidate instanceof ArmorStand
                || candidate instanceof CrystalProjectionEntity
                || candidate instanceof TamableAnimal tame && tame.isTame()
                || candidate instanceof OwnableEntity owned && owned.getOwnerUUID() != null) {
            return false;
        }
        return true;
    }
}
