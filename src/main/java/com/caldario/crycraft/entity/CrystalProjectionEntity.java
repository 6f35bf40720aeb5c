/*
 * A server-driven mob that stands in for a player: foldOut binds it to an owner and places it
 * beside them, and each server tick copies the owner's health, facing and effects, eases it toward
 * a slot offset in the owner's yaw frame, runs one PhantomActions action at a time against nearby
 * prey, and handles a timed spin that hurts each touched living entity once. State shared with
 * clients goes through four synced data keys, so renderers can read the tier, the current and last
 * action and the spin. The entity takes no damage or knockback and ignores collisions. It discards
 * itself when the owner is gone, dead or in another level, or when its lifetime runs out.
 */
package com.caldario.crycraft.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.PowerableMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PowerableMob lets the renderer ask isPowered, which here is true for the full tier only.
 */
public class CrystalProjectionEntity extends PathfinderMob implements PowerableMob {
    private static final Logger LOGGER = LoggerFactory.getLogger("crycraft-projection");

    /**
     * At 20 ticks per second: 1200 ticks (one minute) of life for the full tier, 600 for the low
     * tier (chosen by lifetimeTicks), and COOLDOWN_TICKS is 100 ticks.
     */
    public static final int LIFETIME_TICKS = 20 * 60;
    public static final int LOW_LIFETIME_TICKS = 20 * 30;
    public static final int COOLDOWN_TICKS = 20 * 5;

    // Push away from the owner when an action begins, and its decay while idle
    private static final double PUSH_STEP  = 0.45;
    /**
     * Each action start adds 0.45 × 1.4 = 0.63 outward on the projection's own side and 0.45 × 0.5
     * = 0.225 backward, each clamped to ±3.5 blocks; idle ticks shrink both by 2%.
     */
    private static final double SIDE_GAIN  = 1.4;
    private static final double BACK_GAIN  = 0.5;
    private static final double MAX_PUSH   = 3.5;
    private static final double PUSH_DECAY = 0.02;

    public static final int MAX_PER_OWNER = 2;
    /**
     * Resting slot: 1.8 blocks to one side, with the sign taken from foldOut's side argument, and
     * 1.4 blocks along the owner's facing.
     */
    private static final double SIDE_OFFSET = 1.8;
    private static final double FRONT_OFFSET = 1.4;
    private static final double RISE = 1.0;
    /**
     * Easing per tick: move 12% of the remaining gap, snap once within 0.02 blocks, and never step
     * more than 1.3 blocks; for example a 5-block gap gives a 0.6 step, and a 20-block gap gives
     * 2.4, capped to 1.3.
     */
    private static final double CATCH_UP  = 0.12;
    private static final double SETTLED   = 0.02;
    private static final double TOP_SPEED = 1.3;

    /**
     * Keys written by addAdditionalSaveData and read back by readAdditionalSaveData.
     */
    private static final String TAG_OWNER = "ProjectionOwner";
    private static final String TAG_LIFE = "ProjectionLife";
    private static final String TAG_OFFSET_U = "ProjectionOffsetU";
    private static final String TAG_OFFSET_V = "ProjectionOffsetV";
    private static final String TAG_LOW = "ProjectionLow";

    /**
     * The UUID is what gets saved; the Player reference is a cache that owner() refills from the
     * server player list once it is removed or missing.
     */
    @Nullable
    private UUID ownerId;

    @Nullable
    private Player ownerCache;

    private int lifetimeTicks() {
        return isLowTier() ? LOW_LIFETIME_TICKS : LIFETIME_TICKS;
    }
    private Vec3 lastTarget = Vec3.ZERO;

    /**
     * Remaining spin ticks, damage per hit, and the UUIDs already hit during this spin, so that
     * each entity is hurt at most once per spin.
     */
    private int spinTicks;
    private float spinDamage;
    private final Set<UUID> spinHits = new HashSet<>();

    /**
     * Server ticks lived since foldOut; it is saved, so the lifetime keeps counting across a
     * reload.
     */
    private int life;

    /**
     * Synced action id (-1 for none); clients rebuild the action from it in onSyncedDataUpdated.
     */
    private static final EntityDataAccessor<Integer> DATA_ACTION =
            SynchedEntityData.defineId(CrystalProjectionEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> DATA_LOW =
            SynchedEntityData.defineId(CrystalProjectionEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * DATA_LAST holds the id of the most recently begun action and is never reset by end;
     * DATA_SPIN mirrors spinTicks so isAutoSpinAttack works on clients.
     */
    private static final EntityDataAccessor<Integer> DATA_LAST =
            SynchedEntityData.defineId(CrystalProjectionEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_SPIN =
            SynchedEntityData.defineId(CrystalProjectionEntity.class, EntityDataSerializers.INT);

    @Nullable
    private PhantomActions.Action action;
    /**
     * -1 while idle; it counts phase ticks from 0 during an action. pushSide and pushFront are
     * extra displacement added to offsetU and offsetV.
     */
    private int actionTick = -1;
    private double pushSide;
    private double pushFront;

    @Nullable
    private LivingEntity actionTarget;

    /**
     * Slot offsets in the owner's yaw frame: offsetU across the facing (its sign picks the side),
     * offsetV along it.
     */
    private double offsetU;
    private double offsetV;

    /**
     * Goals are cleared so that only tick() drives behaviour; no gravity and noPhysics let place()
     * position it freely, and persistence keeps it from despawning.
     */
    public CrystalProjectionEntity(EntityType<? extends CrystalProjectionEntity> type, Level level) {
        super(type, level);
        this.goalSelector.getAvailableGoals().clear();
        this.targetSelector.getAvailableGoals().clear();
        this.setNoGravity(true);
        this.noPhysics = true;
        this.setInvulnerable(false);
        this.xpReward = 0;
        this.setPersistenceRequired();
    }

    /**
     * Movement speed is 0 because place() sets the position directly; knockback resistance 1 also
     * keeps it from being shoved.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.ATTACK_DAMAGE, 1.0D)
                .add(Attributes.FOLLOW_RANGE, 32.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D);
    }

    /**
     * Must run right after spawning, before the first tick, to bind the owner. DATA_LOW is set
     * first so that the tier is known at once. A side of -1 gives offsetU -1.8 and pairIndex 0.
     * The body copies the owner's health and facing, snaps into the slot without easing, then
     * plays the appear particles and sound on the server.
     */
    public void foldOut(Player owner, int side, boolean low) {
        this.entityData.set(DATA_LOW, low);
        this.ownerId = owner.getUUID();
        this.ownerCache = owner;
        this.offsetU = SIDE_OFFSET * side;
        this.offsetV = FRONT_OFFSET;
        this.life = 0;

        this.setHealth(owner.getHealth());
        this.setYRot(owner.getYRot());
        this.setXRot(owner.getXRot());
        this.yRotO = this.getYRot();
        this.xRotO = this.getXRot();
        this.setYHeadRot(owner.getYHeadRot());
        snapToOwner();

        if (this.level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.REVERSE_PORTAL, this.getX(), this.getY() + 1.0D, this.getZ(), 40,
                    0.35D, 0.6D, 0.35D, 0.15D);
            server.sendParticles(ParticleTypes.END_ROD, this.getX(), this.getY() + 1.0D, this.getZ(), 30,
                    0.3D, 0.6D, 0.3D, 0.08D);
            server.playSound(null, this.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.6F, 1.6F);
        }
    }

    /**
     * Returns the cached player while it is not removed; otherwise, on the server only, it looks
     * the owner up by UUID and caches the result, which may be null if that player is offline. On
     * the client, with no cache, it returns null.
     */
    @Nullable
    public Player owner() {
        if (this.ownerCache != null && !this.ownerCache.isRemoved()) {
            return this.ownerCache;
        }
        if (this.ownerId != null && this.level() instanceof ServerLevel server) {
            Player found = server.getServer().getPlayerList().getPlayer(this.ownerId);
            this.ownerCache = found;
            return found;
        }
        return null;
    }

    /**
     * Compares only UUIDs, so it works even before owner() has resolved the Player.
     */
    public boolean isOwnedBy(Player player) {
        return this.ownerId != null && this.ownerId.equals(player.getUUID());
    }

    public double getOffsetU() {
        return this.offsetU;
    }

    /**
     * Clearing spinHits lets every entity be hit again in the new spin; syncing ticks lets clients
     * show the spin.
     */
    public void beginSpin(int ticks, float damage) {
        this.spinTicks = ticks;
        this.spinDamage = damage;
        this.spinHits.clear();
        this.entityData.set(DATA_SPIN, ticks);
    }

    /**
     * Counts down once per tick; on the tick it reaches 0, horizontal velocity is cut to 30% and
     * nothing is hit, so beginSpin(10, d) deals hits on at most 9 ticks.
     */
    private void spinTick() {
        if (this.spinTicks <= 0) return;
        this.spinTicks--;
        this.entityData.set(DATA_SPIN, this.spinTicks);
        if (this.spinTicks <= 0) {
            this.setDeltaMovement(this.getDeltaMovement().multiply(0.3D, 1.0D, 0.3D));
            return;
        }
        if (this.level().isClientSide) {
            return;
        }
        // Hit box is the entity's box grown by 1 block on every side.
        AABB swept = this.getBoundingBox().inflate(1.0D);
        for (Entity hit : this.level().getEntities(this, swept, e -> !e.isSpectator())) {
            // Skips non-living or dead entities, other projections, the owner, and anything
            // FriendlyTargets counts as the owner's side.
            if (!(hit instanceof LivingEntity living) || !living.isAlive() || living instanceof CrystalProjectionEntity) {
                continue;
            }
            if (living instanceof Player player && this.isOwnedBy(player)) {
                continue;
            }
            if (FriendlyTargets.isOwnSide(this.owner(), living)) {
                continue;
            }
            // add returns false for a UUID already hit, which gives the once-per-spin rule.
            if (!this.spinHits.add(living.getUUID())) {
                continue;
            }
            // Damage goes through CreditedDamage with this entity and its owner. The victim is
            // pushed along the spin velocity, plus 0.3 upward, only when moving faster than 0.01
            // blocks per tick (squared length 1e-4), and hurtMarked sends that velocity to
            // clients.
            living.hurt(CreditedDamage.source(this.level(), DamageTypes.MOB_ATTACK, this, this.owner()), this.spinDamage);
            Vec3 push = this.getDeltaMovement();
            if (push.lengthSqr() > 1.0E-4D) {
                living.push(push.x, 0.3D, push.z);
                living.hurtMarked = true;
            }
        }
    }

    /**
     * While idle, no prey makes the push decay; otherwise an action begins and phase 0 runs on
     * that same tick. Later ticks advance actionTick and end the action after phase actionTicks-1,
     * so with 20 action ticks phases 0 to 19 run on 20 consecutive ticks.
     */
    private void combatTick(Player owner) {
        LivingEntity target = PhantomActions.prey(this);

        if (this.action == null) {
            if (target == null) {
                driftBack();
                return;
            }

            begin(PhantomActions.choose(this), target);
            // The begin tick is phase tick 0, the one that plays the cue.
            PhantomActions.tick(this, this.action, target, 0);
            return;
        }

        this.actionTick++;

        // A dead or missing target is dropped on whichever tick it is seen. After that the action
        // plays out without facing or ticking a target.
        if (this.actionTarget == null || !this.actionTarget.isAlive()) {
            this.actionTarget = null;
        }

        if (this.actionTarget != null) {
            faceFrom(this.actionTarget);
            PhantomActions.tick(this, this.action, this.actionTarget, this.actionTick);
        }

        if (this.actionTick >= PhantomActions.actionTicks(isLowTier()) - 1) {
            end();
        }
    }

    /**
     * The push goes outward on the projection's own side (sign of offsetU) and backward (minus the
     * sign of offsetV). With offsetU -1.8, pushSide falls by 0.63 per action and reaches the -3.5
     * clamp on the sixth.
     */
    private void pushOut() {
        double s = Math.signum(this.offsetU);
        double f = -Math.signum(this.offsetV);
        this.pushSide = Mth.clamp(this.pushSide + s * PUSH_STEP * SIDE_GAIN, -MAX_PUSH, MAX_PUSH);
        this.pushFront = Mth.clamp(this.pushFront + f * PUSH_STEP * BACK_GAIN, -MAX_PUSH, MAX_PUSH);
    }

    private void driftBack() {
        this.pushSide = soften(this.pushSide);
        this.pushFront = soften(this.pushFront);
    }

    /**
     * Multiplies by 0.98 per idle tick and zeroes once within 0.01, so a full 3.5 push fades out
     * in about 290 idle ticks.
     */
    private double soften(double v) {
        if (Math.abs(v) <= 0.01D) {
            return 0.0D;
        }
        return v * (1.0D - PUSH_DECAY);
    }

    /**
     * Writing DATA_ACTION also runs onSyncedDataUpdated on this side, which rebuilds action from
     * the id and sets actionTick to 0, matching the fields set here.
     */
    private void begin(PhantomActions.Action next, LivingEntity target) {
        this.action = next;
        this.actionTick = 0;
        this.actionTarget = target;
        pushOut();
        this.entityData.set(DATA_LAST, next.id());
        LOGGER.info("projection {} uses {} against {}", this.getId(), next, target.getName().getString());
        this.entityData.set(DATA_ACTION, next.id());
    }

    /**
     * Writing -1 to DATA_ACTION lets clients drop the action too.
     */
    private void end() {
        this.action = null;
        this.actionTick = -1;
        this.actionTarget = null;
        this.entityData.set(DATA_ACTION, -1);
    }

    void faceFrom(LivingEntity target) {
        faceFrom(target, 0.0D);
    }

    /**
     * Aims from this entity's eyes to the target's eyes raised by above. atan2(-x, z) gives yaw 0
     * for a target toward +z and -90 for +x; the pitch is negative when the target is higher,
     * following Minecraft's convention of negative pitch looking up.
     */
    void faceFrom(LivingEntity target, double above) {
        Vec3 eyes = getEyePosition();
        Vec3 aim = target.getEyePosition().add(0.0D, above, 0.0D).subtract(eyes);
        double flat = Math.sqrt(aim.x * aim.x + aim.z * aim.z);
        float yaw = (float) Math.toDegrees(Math.atan2(-aim.x, aim.z));
        float pitch = (float) -Math.toDegrees(Math.atan2(aim.y, flat));
        setYRot(yaw);
        setXRot(pitch);
        setYHeadRot(yaw);
    }

    /**
     * Negative offsetU gives 0; zero or positive gives 1.
     */
    public int pairIndex() {
        return this.offsetU < 0.0D ? 0 : 1;
    }

    /**
     * The high 64 bits of the owner UUID, or 0 when there is no owner.
     */
    public long ownerSeed() {
        return this.ownerId == null ? 0L : this.ownerId.getMostSignificantBits();
    }

    public boolean isAutoSpinAttack() {
        return this.entityData.get(DATA_SPIN) > 0;
    }

    public boolean isPowered() {
        return !isLowTier();
    }

    public boolean isLowTier() {
        return this.entityData.get(DATA_LOW);
    }

    @Nullable
    public PhantomActions.Action lastAction() {
        return PhantomActions.Action.byId(this.entityData.get(DATA_LAST));
    }

    @Nullable
    public PhantomActions.Action action() {
        return this.action;
    }

    /**
     * actionTick over the action length, capped at 1 and 0 while idle; for example tick 10 of 20
     * gives 0.5.
     */
    public float actionProgress() {
        return this.actionTick < 0 ? 0.0F
                : Math.min(1.0F, (float) this.actionTick / PhantomActions.actionTicks(isLowTier()));
    }

    /**
     * Only the server runs the logic below. The owner's facing is copied before combatTick, so an
     * action's faceFrom overrides it for this tick. place runs before spinTick, and both place and
     * the rotation copy stand aside while a spin moves the entity by its own velocity.
     */
    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide()) {
            return;
        }

        Player owner = owner();
        // A different level means the owner changed dimension; collapse(false) removes the entity
        // without the burst effects.
        if (owner == null || owner.isRemoved() || owner.isDeadOrDying() || owner.level() != this.level()) {
            collapse(false);
            return;
        }

        if (this.getHealth() != owner.getHealth()) {
            // Clamped, since the owner's health can exceed this entity's max of 20.
            this.setHealth(Math.min(owner.getHealth(), this.getMaxHealth()));
        }

        syncEffects(owner);

        if (this.spinTicks <= 0) {
            this.setYRot(owner.getYRot());
            this.setXRot(owner.getXRot());
            this.setYHeadRot(owner.getYHeadRot());
            this.setYBodyRot(owner.yBodyRot);
        }
        if (this.spinTicks <= 0) {
            this.setDeltaMovement(Vec3.ZERO);
        }

        place(true);
        combatTick(owner);
        spinTick();

        // Two trail particles every fourth tick.
        if (this.tickCount % 4 == 0) {
            ((ServerLevel) this.level()).sendParticles(ParticleTypes.END_ROD,
                    this.getX(), this.getY() + 1.1D, this.getZ(), 2, 0.25D, 0.45D, 0.25D, 0.01D);
        }

        this.life++;
        // For example, a low-tier projection collapses with a burst on the tick life reaches 600.
        if (this.life >= lifetimeTicks()) {
            collapse(true);
        }
    }

    private void snapToOwner() {
        place(false);
    }

    /**
     * Builds two unit vectors from the owner's yaw, one across the facing (cos, sin) and the
     * facing itself (-sin, cos). With yaw 0, offsets 1.8 and 1.4 and no push, the result is the
     * owner's position plus (1.8, 1.0, 1.4); the height is always the owner's Y plus 1.
     */
    @Nullable
    private Vec3 placeOfOwner() {
        Player owner = owner();
        if (owner == null) {
            return null;
        }

        double yaw = Math.toRadians(owner.getYRot());
        double rx = Math.cos(yaw);
        double rz = Math.sin(yaw);
        double lx = -Math.sin(yaw);
        double lz = Math.cos(yaw);

        double u = this.offsetU + this.pushSide;
        double v = this.offsetV + this.pushFront;

        Vec3 base = owner.position()
                .add(rx * u, 0.0D, rz * u)
                .add(lx * v, 0.0D, lz * v);
        return new Vec3(base.x, owner.getY() + 1.0D, base.z);
    }

    /**
     * During a spin, only hurtMarked is set, so the spin velocity still reaches clients. lag false
     * teleports into the slot; lag true eases toward it using CATCH_UP, SETTLED and TOP_SPEED.
     */
    private void place(boolean lag) {
        if (this.spinTicks > 0) {
            this.hurtMarked = true;
            return;
        }
        Vec3 target = placeOfOwner();
        if (target == null) {
            return;
        }

        this.lastTarget = target;

        if (!lag) {
            moveTo(target.x, target.y, target.z, this.getYRot(), this.getXRot());
            this.setDeltaMovement(Vec3.ZERO);
            this.hurtMarked = true;
            return;
        }

        Vec3 here = this.position();
        Vec3 delta = target.subtract(here);
        if (delta.length() <= SETTLED) {
            moveTo(target.x, target.y, target.z, this.getYRot(), this.getXRot());
        } else {
            Vec3 step = delta.scale(CATCH_UP);
            if (step.length() > TOP_SPEED) {
                step = step.normalize().scale(TOP_SPEED);
            }
            Vec3 next = here.add(step);
            moveTo(next.x, next.y, next.z, this.getYRot(), this.getXRot());
        }
        this.setDeltaMovement(Vec3.ZERO);
        this.hurtMarked = true;
    }

    @Override
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int lerpSteps) {
        super.lerpTo(x, y, z, yRot, xRot, lerpSteps);
    }

    /**
     * An owner effect is copied when this entity lacks it, has another amplifier, or its duration
     * has drifted by more than 40 ticks, which avoids re-adding effects every tick. Effects the
     * owner no longer has are collected into a list first, then removed, so the active-effect map
     * is not changed while it is being streamed.
     */
    private void syncEffects(Player owner) {
        for (MobEffectInstance effect : owner.getActiveEffects()) {
            MobEffectInstance mine = this.getEffect(effect.getEffect());
            if (mine == null
                    || mine.getAmplifier() != effect.getAmplifier()
                    || Math.abs(mine.getDuration() - effect.getDuration()) > 40) {
                this.addEffect(new MobEffectInstance(effect));
            }
        }
        for (Holder<MobEffect> effect : getActiveEffects().stream()
                .map(MobEffectInstance::getEffect)
                .filter(e -> !owner.hasEffect(e))
                .toList()) {
            this.removeEffect(effect);
        }
    }

    /**
     * During an action the item comes from the action, on clients too through the synced id;
     * otherwise it is the owner's item, or empty when there is no owner.
     */
    @Override
    public ItemStack getMainHandItem() {
        if (this.action != null) {
            return this.action.held();
        }
        Player owner = owner();
        return owner != null ? owner.getMainHandItem() : ItemStack.EMPTY;
    }

    @Override
    public ItemStack getOffhandItem() {
        Player owner = owner();
        return owner != null ? owner.getOffhandItem() : ItemStack.EMPTY;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Defaults: no action, full tier, no last action, no spin.
        builder.define(DATA_ACTION, -1);
        builder.define(DATA_LOW, false);
        builder.define(DATA_LAST, -1);
        builder.define(DATA_SPIN, 0);
    }

    /**
     * Only DATA_ACTION matters here; actionTick restarts at 0 for a new action, or -1 when
     * cleared.
     */
    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (!DATA_ACTION.equals(key)) {
            return;
        }
        this.action = PhantomActions.Action.byId(this.entityData.get(DATA_ACTION));
        this.actionTick = this.action == null ? -1 : 0;
    }

    /**
     * The burst effects play only for a server-side collapse with burst true, but the entity is
     * discarded in every case.
     */
    public void collapse(boolean burst) {
        if (this.level() instanceof ServerLevel server && burst) {
            server.sendParticles(ParticleTypes.REVERSE_PORTAL, this.getX(), this.getY() + 1.0D, this.getZ(), 50,
                    0.4D, 0.7D, 0.4D, 0.25D);
            server.sendParticles(ParticleTypes.FLASH, this.getX(), this.getY() + 1.0D, this.getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
            server.playSound(null, this.blockPosition(), SoundEvents.ILLUSIONER_MIRROR_MOVE, SoundSource.PLAYERS, 0.7F, 1.4F);
        }
        this.discard();
    }

    /**
     * Together these overrides keep the entity out of pushing, collisions, fluids and fire.
     */
    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    @Override
    public boolean canCollideWith(Entity other) {
        return false;
    }

    @Override
    protected boolean isAffectedByFluids() {
        return false;
    }

    @Override
    public boolean fireImmune() {
        return true;
    }

    /**
     * Only self-driven moves are applied; pistons, shulkers and other movers are ignored.
     */
    @Override
    public void move(MoverType type, Vec3 movement) {
        if (type == MoverType.SELF) {
            super.move(type, movement);
        }
    }

    @Override
    public boolean removeWhenFarAway(double dist) {
        return false;
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHitIn) {
    }

    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
    }

    /**
     * Every damage source is refused, and hurt and knockback do nothing, so only collapse removes
     * the entity.
     */
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return true;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    @Override
    public void knockback(double strength, double x, double z) {
    }

    /**
     * The tier is saved from the synced value. The push, action and spin state is not saved, so it
     * starts fresh after a reload.
     */
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (this.ownerId != null) {
            tag.putUUID(TAG_OWNER, this.ownerId);
        }
        tag.putInt(TAG_LIFE, this.life);
        tag.putDouble(TAG_OFFSET_U, this.offsetU);
        tag.putDouble(TAG_OFFSET_V, this.offsetV);
        tag.putBoolean(TAG_LOW, isLowTier());
    }

    /**
     * Missing keys read as 0 or false; the owner Player is found again lazily by owner().
     */
    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID(TAG_OWNER)) {
            this.ownerId = tag.getUUID(TAG_OWNER);
        }
        this.life = tag.getInt(TAG_LIFE);
        this.offsetU = tag.getDouble(TAG_OFFSET_U);
        this.offsetV = tag.getDouble(TAG_OFFSET_V);
        this.entityData.set(DATA_LOW, tag.getBoolean(TAG_LOW));
    }
}
