package com.caldario.crycraft.entity;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.item.GoldLightBowItem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Arrow used by the mod's bows. Behaviour depends on the kind (KIND_*, synchronised data).
 *
 * - KIND_PRISM: plain arrow with vanilla damage.
 * - KIND_GAP, KIND_HELIUM: deal their own damage on contact and expire after the flight time limit.
 * - KIND_WIND: homes in on targets and deals fixed damage with knockback.
 * - KIND_CYCLONE: deals fixed damage and opens a cyclone on impact.
 * - KIND_LIGHT: deals fixed damage, makes targets glow and leaves a mote on impact.
 * - KIND_SEEKING: like light, but also homes in on targets.
 * - KIND_DISPLAY: does not tick.
 */
public class FakeArrowEntity extends Arrow {

    // Arrow kind (synchronised data)
    public static final int KIND_PRISM = 0;      // Regular arrow
    /**
     * These values are synced and saved under "Kind", so renumbering changes what existing arrows
     * load as.
     */
    public static final int KIND_GAP = 1;        // Helium-type arrow
    public static final int KIND_HELIUM = 2;     // Helium arrow (not removed on block hit)
    public static final int KIND_WIND = 3;       // wind ball (homing)
    public static final int KIND_CYCLONE = 4;    // cyclone (opens a cyclone on impact)
    public static final int KIND_LIGHT = 5;      // light arrow
    public static final int KIND_SEEKING = 6;    // seeking light arrow (homing)
    /**
     * Display dummy: does not tick.
     */
    public static final int KIND_DISPLAY = 7;

    /**
     * Kind and rift are synced so the client tick makes the same display and no-physics decisions
     * as the server.
     */
    private static final EntityDataAccessor<Integer> DATA_KIND =
            SynchedEntityData.defineId(FakeArrowEntity.class, EntityDataSerializers.INT);

    /** Whether the arrow passes through blocks (no physics). */
    private static final EntityDataAccessor<Boolean> DATA_RIFT =
            SynchedEntityData.defineId(FakeArrowEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Whether the arrow was physically launched.
     */
    private static final EntityDataAccessor<Boolean> DATA_PHYSICAL =
            SynchedEntityData.defineId(FakeArrowEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Flight time limit in ticks for helium and gravity-free arrows that are not in the ground.
     */
    private static final int FLIGHT_TICKS = 60;

    /** Glowing duration for targets hit by light arrows (200 ticks = 10 seconds). */
    private static final int LIGHT_GLOW_TICKS = 200;

    /**
     * Entities already hit by this arrow while passing through, so each is hit only once.
     */
    private final Set<UUID> piercedByThis = new HashSet<>();

    /**
     * Client-side flight path (newest first) and rift trail point count.
     */
    private static final int TRAIL_POINTS = 4;
    /**
     * The path keeps at most 80 positions; the oldest are dropped from the end.
     */
    private static final int TRAIL_MEMORY = 80;
    private final ArrayDeque<Vec3> trailPath = new ArrayDeque<>();
    /**
     * Last recorded position, used to skip near-duplicate samples.
     */
    private Vec3 trailLast;

    /** Homing: search radius and turn strength. */
    private static final double WIND_SEEK_RANGE = 24;
    /**
     * Interpolation factor per tick: the velocity moves 45% of the way toward the target
     * direction, then is rescaled to the old speed.
     */
    private static final double WIND_TURN = 0.45;
    /** Fixed hit damage (ignores arrow base damage). */
    private static final float WIND_DAMAGE = 12f;
    /** Horizontal knockback strength. */
    private static final double WIND_KNOCKBACK = 0.5;

    // Trail visual: light arrow
    private static final int LIGHT_CORE = 0xFFF6DC;
    /**
     * Packed 0xRRGGBB values, converted through Vec3.fromRGB24 for dust particles.
     */
    private static final int LIGHT_GOLD = 0xFFD98A;
    private static final int LIGHT_TRAIL_POINTS = 5;
    private static final int LIGHT_HALO_POINTS = 8;

    // Trail Visual: Wind Ball (Green) / Cyclone (Pale Green), both mixed with white
    private static final int WIND_TRAIL_COLOUR = 0x3AAA8C;     // Wind ball trail
    private static final int WIND_TRAIL_POINTS = 7;
    private static final int WIND_TRAIL_WHITE_EVERY = 3;       // 1 out of 3 points is white
    private static final int WIND_TRAIL_WHITE = 0xEAF6FF;
    private static final int CYCLONE_TRAIL_COLOUR = 0x98EBA6;  // Cyclone trail (Pale Green)
    private static final int CYCLONE_TRAIL_WHITE_EVERY = 2;    // 1 out of 2 points is white
    private static final int CYCLONE_TRAIL_WHITE = 0xFFFFFF;
    private static final int CYCLONE_TRAIL_POINTS = 9;

    public FakeArrowEntity(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    /**
     * Constructor for subclasses with their own entity type.
     *
     * @param type entity type of the arrow
     * @param level current level
     * @param shooter shooter
     * @param ammo ammunition item stack
     * @param useGivenType unused
     */
    protected FakeArrowEntity(EntityType<? extends Arrow> type, Level level, LivingEntity shooter, ItemStack ammo, boolean useGivenType) {
        // Unlike the public constructor, this one leaves the pickup rule unset.
        super(type, level);
        this.setOwner(shooter);
        this.setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
        this.setPickupItemStack(ammo.copy());
    }

    public FakeArrowEntity(Level level, LivingEntity shooter, ItemStack ammo) {
        super(CryCraftMod.FAKE_ARROW_ENTITY.get(), level);
        this.setOwner(shooter);
        this.setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
        // The stack is copied, so later changes to the caller's stack do not reach this arrow.
        this.setPickupItemStack(ammo.copy());
        // Cannot be picked up.
        this.pickup = AbstractArrow.Pickup.DISALLOWED;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // New arrows start as a plain prism arrow, with rift and physical both off.
        builder.define(DATA_KIND, KIND_PRISM);
        builder.define(DATA_RIFT, false);
        builder.define(DATA_PHYSICAL, false);
    }

    public void setKind(int kind) {
        this.entityData.set(DATA_KIND, kind);
    }

    /** Turns the arrow into a display dummy that does not tick. */
    public void markDisplay() {
        setKind(KIND_DISPLAY);
    }

    public boolean isDisplay() {
        return getKind() == KIND_DISPLAY;
    }

    public int getKind() {
        return this.entityData.get(DATA_KIND);
    }

    /** Whether the arrow was physically launched. */
    public boolean isPhysical() {
        return this.entityData.get(DATA_PHYSICAL);
    }

    /** Sets whether the arrow was physically launched. */
    public void setPhysical(boolean physical) {
        this.entityData.set(DATA_PHYSICAL, physical);
    }

    /** Records the current position at the front of the client-side flight path. */
    private void rememberPosition() {
        Vec3 pos = position();
        // 0.0009 is 0.03 squared, so moves under 0.03 blocks are not recorded and a stopped arrow
        // does not fill the path.
        if (trailLast != null && trailLast.distanceToSqr(pos) < 0.0009) return; // when stopping
        trailPath.addFirst(pos);
        trailLast = pos;
        while (trailPath.size() > TRAIL_MEMORY) {
            trailPath.removeLast();
        }
    }

    /** A copy of the recorded flight path (newest first). */
    public List<Vec3> getTrailPath() {
        // Callers get a copy and cannot change the deque.
        return new ArrayList<>(trailPath);
    }

    /** Sets whether the arrow passes through blocks. */
    public void setRift(boolean rift) {
        this.entityData.set(DATA_RIFT, rift);
    }

    public boolean isRift() {
        return this.entityData.get(DATA_RIFT);
    }

    private boolean isHelium() {
        return getKind() == KIND_GAP || getKind() == KIND_HELIUM;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        // Default values are not written; on load, missing keys leave the defaults in place. The
        // physical flag is not saved and reads as false after reload.
        if (getKind() != KIND_PRISM) compound.putInt("Kind", getKind());
        if (isRift()) compound.putBoolean("Rift", true);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        if (compound.contains("Kind")) setKind(compound.getInt("Kind"));
        if (compound.contains("Rift")) setRift(compound.getBoolean("Rift"));
    }

    @Override
    public void tick() {
        // Display dummies do not tick at all.
        if (isDisplay()) return;
        // Rift arrows pass through walls and floors without block collision.
        if (isRift()) {
            // Set before super.tick so vanilla movement already ignores blocks on this same tick.
            this.setNoPhysics(true);
        }

        // Common flight simulation (gravity/movement/collision) via vanilla.
        super.tick();
        // client: record the flight path and stop here.
        if (this.level().isClientSide) {
            rememberPosition();
            return;
        }

        // Wind ball/seeking: Homing.
        if (getKind() == KIND_WIND || getKind() == KIND_SEEKING) {
            // Steering runs after movement, so the new velocity takes effect on the next tick.
            steerTowardsTarget();
        }

        // Without physics, entities along the moved segment are hit here.
        if (this.isNoPhysics()) {
            hitAlongTheWay();
            emitRiftTrail();
        }

        // Wind ball/cyclone trail.
        if (getKind() == KIND_WIND || getKind() == KIND_CYCLONE) {
            emitWindTrail();
        }
        // Light trail.
        if (getKind() == KIND_LIGHT || getKind() == KIND_SEEKING) {
            emitLightTrail();
        }

        // No flight time limit once in the ground.
        if (this.inGround) {
            // Returns before the flight limit, so arrows stuck in the ground are never discarded
            // here.
            return;
        }
        // Helium and gravity-free arrows are removed after the flight time limit.
        if ((isHelium() || isNoGravity()) && this.tickCount > FLIGHT_TICKS) {
            // Removal happens at tick 61, about 3 seconds. This applies to any gravity-free kind,
            // not only helium.
            this.discard();
        }
    }

    /**
     * Hits every entity whose box crosses the segment moved this tick, once per entity.
     * Needed because arrows without physics get no vanilla entity collision.
     */
    private void hitAlongTheWay() {
        // After super.tick, xo/yo/zo hold the position from the start of this tick, so from→to is
        // this tick's movement.
        Vec3 from = new Vec3(this.xo, this.yo, this.zo);
        Vec3 to = this.position();
        // 1.0e-6 is 0.001 squared; an arrow that has not moved sweeps nothing.
        if (from.distanceToSqr(to) < 1.0e-6) return;
        // A broad box padded by one block. The exact segment test comes below.
        AABB sweep = this.getBoundingBox().expandTowards(from.subtract(to)).inflate(1.0);
        for (Entity target : this.level().getEntities(this, sweep)) {
            if (target == this.getOwner() || target == this || !target.isAlive() || target.isSpectator()) continue;
            if (piercedByThis.contains(target.getUUID())) continue;
            // Each target's box is grown by 0.3 so that near misses along the segment still count.
            if (target.getBoundingBox().inflate(0.3).clip(from, to).isEmpty()) continue;
            // Recorded before the hit, so a target rejected as friendly or refusing damage is not
            // tried again.
            piercedByThis.add(target.getUUID());
            hitCreature(target);
        }
    }

    /**
     * Trail for arrows passing through blocks: particles at 4 points behind the arrow,
     * opposite to the direction of movement.
     */
    private void emitRiftTrail() {
        if (!(this.level() instanceof ServerLevel server)) return;
        Vec3 motion = getDeltaMovement();
        if (motion.lengthSqr() < 1.0e-4) return;
        // Points sit 0.45 blocks apart behind the arrow, from the arrow itself (i = 0) back to
        // 1.35 blocks.
        Vec3 back = motion.normalize().scale(-0.45);
        for (int i = 0; i < TRAIL_POINTS; i++) {
            // 1st END_ROD, 2nd WITCH, the rest PORTAL.
            ParticleOptions particle = switch (i) {
                // With four points: one END_ROD, one WITCH and two PORTAL.
                case 0 -> ParticleTypes.END_ROD;
                case 1 -> ParticleTypes.WITCH;
                default -> ParticleTypes.PORTAL;
            };
            server.sendParticles(particle,
                    this.getX() + back.x * i, this.getY() + back.y * i, this.getZ() + back.z * i,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Homing: turns towards the nearest living creature ahead within the search radius,
     * excluding the shooter and the shooter's side. Speed is kept and the rotation follows the new direction.
     */
    private void steerTowardsTarget() {
        // A non-living owner gives a null shooter, so no entity is excluded as the shooter.
        LivingEntity shooter = (getOwner() instanceof LivingEntity s) ? s : null;
        List<LivingEntity> hits = level().getEntitiesOfClass(LivingEntity.class,
                this.getBoundingBox().inflate(WIND_SEEK_RANGE),
                e -> e != shooter && e.isAlive() && !e.isSpectator()
                        && !FriendlyTargets.isOwnSide(getOwner(), e));
        Entity target = null;
        // Starting at the range squared limits targets to 24 blocks from the arrow to the target's
        // mid-height, trimming the cube to a sphere.
        double best = WIND_SEEK_RANGE * WIND_SEEK_RANGE;
        for (LivingEntity e : hits) {
            Vec3 to = e.position().add(0, e.getBbHeight() * 0.5, 0).subtract(this.position());
            // Targets behind the arrow or exactly sideways are ignored, so it never turns back.
            if (to.dot(this.getDeltaMovement()) <= 0) continue;
            double d = to.lengthSqr();
            if (d < best) {
                best = d;
                target = e;
            }
        }
        if (target == null) return;

        Vec3 motion = getDeltaMovement();
        double speed = motion.length();
        // A near-stationary arrow has no direction worth steering.
        if (speed < 1.0e-4) return;
        Vec3 want = target.position().add(0, target.getBbHeight() * 0.5, 0)
                .subtract(this.position()).normalize().scale(speed);
        // Renormalising keeps the speed unchanged. Only the direction moves toward the target, by
        // the 0.45 share.
        Vec3 turned = motion.lerp(want, WIND_TURN);
        setDeltaMovement(turned.normalize().scale(speed));
        this.setPos(getX(), getY(), getZ());
        // Track the rotation of the model and prevent it from flying sideways (Y is rotated on a flat surface, X is pitch of elevation angle).
        double h = turned.horizontalDistance();
        // atan2(x, z) gives yaw in the arrow model's convention, and atan2(y, horizontal) gives
        // pitch.
        this.setYRot((float) (Mth.atan2(turned.x, turned.z) * (180F / Math.PI)));
        this.setXRot((float) (Mth.atan2(turned.y, h) * (180F / Math.PI)));
        // Copying to the previous rotation stops the renderer from blending between the old and
        // new heading.
        this.yRotO = this.getYRot();
        this.xRotO = this.getXRot();
    }

    /**
     * Fixed damage + horizontal knockback (wind ball, cyclone, light, seeking).
     * Light and seeking arrows also make the target glow.
     */
    private void hitForFixedDamage(Entity target) {
        // Never hurt the owner's side.
        if (FriendlyTargets.isOwnSide(getOwner(), target)) return;
        DamageSource source = this.damageSources().arrow(this, this.getOwner());
        Vec3 motion = this.getDeltaMovement();
        // Knockback direction is taken from the motion captured before the hit.
        Vec3 horizontal = new Vec3(motion.x, 0.0, motion.z);
        // Always 12, independent of speed and base damage.
        boolean hurt = target.hurt(source, WIND_DAMAGE);
        if (hurt && target instanceof LivingEntity living && (getKind() == KIND_LIGHT || getKind() == KIND_SEEKING)) {
            living.addEffect(new MobEffectInstance(
                    MobEffects.GLOWING, LIGHT_GLOW_TICKS, 0, false, false));
        }
        if (hurt && target instanceof LivingEntity living) {
            if (horizontal.lengthSqr() > 1.0e-4) {
                Vec3 kb = horizontal.normalize().scale(WIND_KNOCKBACK);
                // A 0.5 horizontal push plus a fixed 0.1 lift, only when moving horizontally
                // faster than 0.01 blocks per tick.
                living.push(kb.x, 0.1, kb.z);
            }
            doPostHurtEffects(living);
        }
        // The sound plays whenever the target is not on the owner's side, even if the hurt was
        // refused.
        this.playSound(SoundEvents.ARROW_HIT, 0.7f, 1.4f);
    }

    /** Spawns a cyclone slightly above the impact location. */
    private void openCyclone(Vec3 at) {
        if (!(this.level() instanceof ServerLevel server)) return;
        // Raised 0.5 blocks so the cyclone does not start inside the hit surface.
        WindCycloneEntity cyclone = new WindCycloneEntity(server, new Vec3(at.x, at.y + 0.5, at.z), getOwner());
        server.addFreshEntity(cyclone);
    }

    /**
     * Light trail: a rotating ring of dust around the arrow's axis and a short tail behind it.
     * Seeking arrows get no trail.
     */
    private void emitLightTrail() {
        if (!(this.level() instanceof ServerLevel server)) return;
        if (getKind() == KIND_SEEKING) return;
        Vec3 motion = getDeltaMovement();
        if (motion.lengthSqr() < 1.0e-4) return;
        RandomSource rng = this.level().getRandom();
        Vec3 dir = motion.normalize();
        // Perpendicular to the flight direction and vertical.
        Vec3 n1 = dir.cross(new Vec3(0, 1, 0));
        // When flying almost straight up or down the cross product with up vanishes, so the X axis
        // is used instead.
        if (n1.lengthSqr() < 1.0e-4) n1 = dir.cross(new Vec3(1, 0, 0));
        n1 = n1.normalize();
        Vec3 n2 = dir.cross(n1).normalize();
        // The ring turns 0.55 radians per tick.
        double phase = tickCount * 0.55;
        // Ring in the plane perpendicular to the flight direction, with a slightly random radius per point.
        for (int i = 0; i < LIGHT_HALO_POINTS; i++) {
            double angle = phase + (i / (double) LIGHT_HALO_POINTS) * Math.PI * 2;
            // Radius varies between 0.16 and 0.21 blocks.
            double r = 0.16 + rng.nextDouble() * 0.05;
            double ox = n1.x * Math.cos(angle) * r + n2.x * Math.sin(angle) * r;
            double oy = n1.y * Math.cos(angle) * r + n2.y * Math.sin(angle) * r;
            double oz = n1.z * Math.cos(angle) * r + n2.z * Math.sin(angle) * r;
            int colour = (i % 2 == 0) ? LIGHT_CORE : LIGHT_GOLD;
            server.sendParticles(
                    new DustParticleOptions(Vec3.fromRGB24(colour).toVector3f(), 0.85f),
                    this.getX() + ox, this.getY() + oy, this.getZ() + oz, 1, 0.0, 0.0, 0.0, 0.0);
        }
        // Tail: shrinking particles behind the arrow.
        Vec3 tail = dir.scale(-0.30);
        for (int i = 0; i < LIGHT_TRAIL_POINTS; i++) {
            // Sizes run 0.9, 0.76, 0.62, 0.48, 0.34; the 0.25 floor only matters if more points
            // are added.
            float size = 0.9f - i * 0.14f;
            int colour = i == 0 ? LIGHT_CORE : LIGHT_GOLD;
            server.sendParticles(
                    new DustParticleOptions(Vec3.fromRGB24(colour).toVector3f(), Math.max(0.25f, size)),
                    this.getX() + tail.x * i, this.getY() + tail.y * i, this.getZ() + tail.z * i,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Wind trail: a line of shrinking green dust behind the arrow with white dust mixed in.
     * Wind Ball = 7 points, Cyclone = 9 points over the same length.
     */
    private void emitWindTrail() {
        if (!(this.level() instanceof ServerLevel server)) return;
        Vec3 motion = getDeltaMovement();
        if (motion.lengthSqr() < 1.0e-4) return;
        boolean cyclone = getKind() == KIND_CYCLONE;
        int green = cyclone ? CYCLONE_TRAIL_COLOUR : WIND_TRAIL_COLOUR;
        int white = cyclone ? CYCLONE_TRAIL_WHITE : WIND_TRAIL_WHITE;
        int points = cyclone ? CYCLONE_TRAIL_POINTS : WIND_TRAIL_POINTS;
        int whiteEvery = cyclone ? CYCLONE_TRAIL_WHITE_EVERY : WIND_TRAIL_WHITE_EVERY;
        Vec3 back = motion.normalize().scale(-0.22);
        // Spacing so that the trail length is the same for both point counts.
        double span = back.length() * (WIND_TRAIL_POINTS / (double) points);
        // Offsets are back × span × i. Wind ball steps are about 0.048 blocks (7 points); cyclone
        // steps are about 0.038 (9 points). Both trails end about 0.3 blocks behind.
        for (int i = 0; i < points; i++) {
            // Wind ball sizes end at 0.27. The cyclone's last point would be 0.17 and is clamped
            // to 0.2.
            float size = 1.05f - i * (cyclone ? 0.11f : 0.13f);
            server.sendParticles(
                    new DustParticleOptions(Vec3.fromRGB24(green).toVector3f(), Math.max(0.2f, size)),
                    this.getX() + back.x * span * i,
                    this.getY() + back.y * span * i,
                    this.getZ() + back.z * span * i,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
        // White particles every few points, slightly above the trail.
        for (int i = 0; i < points; i += whiteEvery) {
            // White points fall at 0, 3, 6 for the wind ball and 0, 2, 4, 6, 8 for the cyclone.
            // The cyclone's i = 8 clamps to 0.15.
            float size = 0.80f - i * 0.10f;
            server.sendParticles(
                    new DustParticleOptions(Vec3.fromRGB24(white).toVector3f(), Math.max(0.15f, size)),
                    this.getX() + back.x * span * i,
                    this.getY() + back.y * span * i + 0.04,
                    this.getZ() + back.z * span * i,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Arrow-style damage from speed and base damage (with crit bonus), used by helium arrows
     * and arrows passing through entities.
     */
    private void hitCreature(Entity target) {
        // Do not hit the owner's side.
        if (FriendlyTargets.isOwnSide(getOwner(), target)) return;
        // Damage scales with current speed.
        float speed = (float) getDeltaMovement().length();

        DamageSource source = this.damageSources().arrow(this, this.getOwner());
        // Clamping before ceil keeps large products inside int range.
        int damage = Mth.ceil(Mth.clamp(speed * getBaseDamage(), 0.0, Integer.MAX_VALUE));
        if (this.isCritArrow()) {
            // The bonus ranges from 0 to damage/2 + 1. Example: speed 3 × base 2 = 6 becomes 6 to
            // 10. Long arithmetic prevents overflow.
            damage = (int) Math.min((long) this.random.nextInt(damage / 2 + 2) + damage, (long) Integer.MAX_VALUE);
        }
        // No sound and no post-hurt effects when the target refused the damage.
        if (!target.hurt(source, damage)) return;

        this.playSound(SoundEvents.ARROW_HIT, 1.0f, 1.2f / (this.random.nextFloat() * 0.2f + 0.9f));
        if (target instanceof LivingEntity living) {
            doPostHurtEffects(living);
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        // Own-side hits remove the arrow with no damage and no cyclone or mote.
        if (ProjectileSide.isOwnSide(getOwner(), hit.getEntity())) {
            this.discard();
            return;
        }
        // Cyclone: opens a cyclone at the impact location.
        if (getKind() == KIND_CYCLONE) openCyclone(hit.getLocation());
        // Light/seeking: leaves a mote at the impact location.
        if (getKind() == KIND_LIGHT || getKind() == KIND_SEEKING)
            GoldLightBowItem.leaveMote(this.level(), hit.getLocation(), this.getOwner());
        // Fixed damage for wind ball, cyclone, light and seeking arrows.
        if (getKind() == KIND_WIND || getKind() == KIND_CYCLONE
                || getKind() == KIND_LIGHT || getKind() == KIND_SEEKING) {
            // The cyclone or mote above is created before the damage, even if the hurt is refused.
            hitForFixedDamage(hit.getEntity());
            this.discard();
            return;
        }
        // Helium arrows deal their own damage and keep flying.
        if (isHelium()) {
            // Neither super nor discard is called, so a helium arrow keeps flying after the hit.
            hitCreature(hit.getEntity());
            return;
        }
        super.onHitEntity(hit);
        this.discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        // Vanilla block handling runs first. Afterwards only KIND_HELIUM survives; KIND_GAP is
        // discarded even though isHelium includes it.
        super.onHitBlock(hit);
        if (getKind() == KIND_CYCLONE) openCyclone(hit.getLocation());
        // Light/seeking: mote and sound at the impact location.
        if (getKind() == KIND_LIGHT || getKind() == KIND_SEEKING) {
            GoldLightBowItem.leaveMote(this.level(), hit.getLocation(), this.getOwner());
            this.playSound(SoundEvents.AMETHYST_BLOCK_BREAK, 1.4f, 1.1f);
        }
        // All kinds except helium are removed on block hit.
        if (getKind() != KIND_HELIUM) this.discard();
    }

    @Override
    protected SoundEvent getDefaultHitGroundSoundEvent() {
        // Light and seeking arrows use the amethyst break sound.
        if (getKind() == KIND_LIGHT || getKind() == KIND_SEEKING)
            return SoundEvents.AMETHYST_BLOCK_BREAK;
        return super.getDefaultHitGroundSoundEvent();
    }
}
