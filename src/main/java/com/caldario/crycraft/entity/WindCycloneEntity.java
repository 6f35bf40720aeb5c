package com.caldario.crycraft.entity;

import com.caldario.crycraft.CryCraftMod;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * The Wind Cyclone summon. For its lifetime it drifts toward the nearest
 * living thing, pulls non-player mobs, items and experience orbs toward its
 * eye, uproots fragile plants around it and damages non-player mobs twice a
 * second.
 *
 * <p>Its visuals are server-sent particles: a spiral of tinted dust and a
 * ring of End Rod particles on the ground at the edge of its pull radius.
 */
public class WindCycloneEntity extends Entity {
    public static final int LIFETIME_TICKS = 160; // 8 seconds
    public static final double PULL_RADIUS = 16.0;

    /** Entities flowing into the eye and how fast they are caught. */
    private static final double PULL_STRENGTH = 0.14;
    private static final double PULL_LIFT = 0.22;
    private static final double PULL_DEAD_ZONE = 0.7;

    /** Items and experience orbs are pulled faster, up to a speed cap. */
    private static final double SWEEP_STRENGTH = 0.42;
    private static final double SWEEP_MAX_SPEED = 0.75;

    /** How often plants are uprooted and the hardest block that counts as one. */
    private static final int PLANT_INTERVAL = 5;
    private static final float PLANT_HARDNESS = 0.2f;

    /** Radius of the plant scan around the block below the eye. */
    private static final double PLANT_SCAN_RADIUS = 5.0;
    /** How many blocks below the eye the plant scan is centred. */
    private static final int PLANT_SCAN_DROP = 1;

    /** Ticks during which the wind sound still plays. */
    private static final int SOUND_TICKS = 6 * 20;

    /** Damage rate against mobs inside the pull radius. */
    public static final float DAMAGE_PER_SECOND = 10.0f;
    private static final int DAMAGE_INTERVAL = 10; // twice a second, on the clock

    /** Range for picking a quarry and the drift step per tick. */
    private static final double DRIFT_SEEK_RANGE = 12.0;
    private static final double DRIFT_SPEED = 0.02;

    private static final int CLOUD_COLOUR = 0x3AAA8C;
    /** Lighter tint used for every third cloud point. */
    private static final int CLOUD_HIGHLIGHT = 0x8FE3CC;
    private static final int CLOUD_POINTS = 26;
    /** Full turns per second the cloud spiral rotates. */
    private static final double CLOUD_TURNS = 14.0;
    private static final int GROUND_POINTS = 27;

    /** Height of the ground ring above the floor. */
    private static final double GROUND_HEIGHT = 0.15;

    private int age;
    private LivingEntity quarry;
    private java.util.UUID ownerId;

    public WindCycloneEntity(EntityType<? extends WindCycloneEntity> type, Level level) {
        super(type, level);
        // Movement comes only from setPos in the drift step, so physics and gravity are switched
        // off.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public WindCycloneEntity(Level level, Vec3 pos, Entity caster) {
        this(CryCraftMod.WIND_CYCLONE_ENTITY.get(), level);
        // A null caster leaves no owner, so damage is never credited to anyone.
        this.ownerId = caster == null ? null : caster.getUUID();
        this.setPos(pos.x, pos.y, pos.z);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Nothing to sync; all visuals are server-sent particles.
    }

    @Override
    public void tick() {
        super.tick();
        // All behaviour runs on the server; the client's age never advances.
        if (this.level().isClientSide) return;

        this.age++;
        // Lives 160 ticks (8 seconds); age is saved, so a reload keeps the remaining lifetime.
        if (this.age >= LIFETIME_TICKS) {
            this.discard();
            return;
        }

        driftTowardsQuarry();
        pullEverythingIn();
        gatherLooseThings();
        if (this.age % PLANT_INTERVAL == 0) uprootPlants();
        // Damage falls on ticks 10, 20, 30, and so on; the drift step also re-picks its target on
        // these ticks.
        if (this.age % DAMAGE_INTERVAL == 0) hurtEverythingIn();
        emitCloud();
        emitGroundRing();
    }

    private void emitGroundRing() {
        if (!(this.level() instanceof ServerLevel server)) return;
        RandomSource random = this.level().getRandom();
        for (int i = 0; i < GROUND_POINTS; i++) {
            double theta = (i / (double) GROUND_POINTS) * Math.PI * 2.0;
            // Radius jitters by up to 0.15 either way around the 16-block pull edge.
            double ri = PULL_RADIUS + random.nextDouble() * 0.3 - 0.15;
            double x = this.getX() + Math.cos(theta) * ri;
            double z = this.getZ() + Math.sin(theta) * ri;
            double y = surfaceAt(server, x, z) + GROUND_HEIGHT + random.nextDouble() * 0.2;
            server.sendParticles(ParticleTypes.END_ROD, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Top of the sturdy floor in the column at {@code x, z} that lies closest
     * to this cyclone's height, searched from 16 blocks below to 3 above;
     * falls back to the cyclone's own height when none is found.
     */
    private double surfaceAt(ServerLevel server, double x, double z) {
        int here = net.minecraft.util.Mth.floor(this.getY());
        int floor = server.getMinBuildHeight();
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        double best = this.getY(); double bestD = Double.MAX_VALUE;
        for (int down = -16; down <= 3; down++) {
            // Only heights strictly above the minimum build height are probed.
            int y0 = here + down; if (y0 <= floor) continue;
            probe.set(net.minecraft.util.Mth.floor(x), y0, net.minecraft.util.Mth.floor(z));
            net.minecraft.world.level.block.state.BlockState column = server.getBlockState(probe);
            if (!column.isFaceSturdy(server, probe, net.minecraft.core.Direction.UP)) continue;
            BlockPos ab = probe.above();
            // The block above must have no collision shape, so the ring sits on an exposed top
            // face.
            if (!server.getBlockState(ab).getCollisionShape(server, ab).isEmpty()) continue;
            double top = y0 + 1.0;
            double d = Math.abs(top - this.getY());
            // The closest top to the cyclone's height wins; the extra 0.05 keeps particles just
            // above it.
            if (d < bestD) { bestD = d; best = top; }
        }
        return best + 0.05;
    }

    /** Re-picks the nearest living target every half second and drifts slowly toward it. */
    private void driftTowardsQuarry() {
        // The target is re-picked every half second even if it is still alive, so a nearer entity
        // can take over.
        if (this.age % DAMAGE_INTERVAL == 0 || this.quarry == null || !this.quarry.isAlive()) {
            this.quarry = findQuarry();
        }
        if (this.quarry == null) return;
        Vec3 to = this.quarry.position().subtract(this.position());
        // Drift stops within 0.5 blocks of the target (0.25 squared).
        if (to.lengthSqr() < 0.25) return;
        Vec3 step = to.normalize().scale(DRIFT_SPEED);
        // Vertical drift is quartered: 0.02 × 0.25 = 0.005 blocks per tick.
        this.setPos(this.getX() + step.x, this.getY() + step.y * 0.25, this.getZ() + step.z);
    }

    private LivingEntity findQuarry() {
        // This is a cube of half-width 12 with no sphere check, and players are not excluded.
        List<LivingEntity> near = this.level().getEntitiesOfClass(
            LivingEntity.class, new AABB(this.position(), this.position()).inflate(DRIFT_SEEK_RANGE),
            e -> e.isAlive() && !e.isSpectator());
        LivingEntity best = null; double bestD = Double.MAX_VALUE;
        for (LivingEntity e : near) {
            double d = e.distanceToSqr(this);
            if (d < bestD) { bestD = d; best = e; }
        }
        return best;
    }

    /**
     * Accelerate a caught thing toward the eye rather than snapping it
     * there &mdash; the grab, then the reel.
     */
    private void pullEverythingIn() {
        List<LivingEntity> caught = this.level().getEntitiesOfClass(
            LivingEntity.class, new AABB(this.position(), this.position()).inflate(PULL_RADIUS),
            e -> e.isAlive() && !e.isSpectator() && !isPlayer(e));

        for (LivingEntity thing : caught) {
            Vec3 toEye = this.position().subtract(thing.position());
            double dist = toEye.length();
            // The box query returns a cube; this trims it to a sphere of radius 16.
            if (dist > PULL_RADIUS) continue;
            // Within 0.7 blocks, motion is damped by 40% each tick instead of pulled, so things
            // settle at the eye.
            if (dist < PULL_DEAD_ZONE) {
                thing.setDeltaMovement(thing.getDeltaMovement().scale(0.6));
                thing.fallDistance = 0;
                continue;
            }
            // Pull grows with distance and is added every tick: at 10 blocks that is 1.4
            // horizontally and 1.4 × 0.22 ≈ 0.31 vertically.
            Vec3 vel = toEye.normalize().scale(dist * PULL_STRENGTH);
            thing.setDeltaMovement(thing.getDeltaMovement().add(vel.x, vel.y * PULL_LIFT, vel.z));
            // Marks the velocity change so the server sends it to clients.
            thing.hurtMarked = true;
            // Clearing fall distance keeps a lifted mob from taking fall damage when it lands.
            thing.fallDistance = 0;
        }
    }

    private void hurtEverythingIn() {
        // The owner is found only while online; offline or absent owners get plain magic damage.
        net.minecraft.world.entity.player.Player owner = (this.ownerId != null && this.level() instanceof ServerLevel sl)
            ? sl.getServer().getPlayerList().getPlayer(this.ownerId) : null;
        // Credit the damage to the thrower while they are online.
        net.minecraft.world.damagesource.DamageSource source = (owner == null)
            ? this.level().damageSources().magic()
            : this.level().damageSources().indirectMagic(owner, owner);
        List<LivingEntity> victims = this.level().getEntitiesOfClass(
            LivingEntity.class, new AABB(this.position(), this.position()).inflate(PULL_RADIUS),
            e -> e.isAlive() && !e.isSpectator() && !isPlayer(e));

        for (LivingEntity victim : victims) {
            if (victim.distanceTo(this) > PULL_RADIUS) continue;
            // Owner may be null here.
            if (FriendlyTargets.isOwnSide(owner, victim)) continue;
            // 10 / (20 / 10) = 5 damage per hit, twice a second, giving 10 per second.
            victim.hurt(source, DAMAGE_PER_SECOND / (20f / DAMAGE_INTERVAL));
        }
        // The sound plays only on damage ticks up to age 120, so it fires every half second for 6
        // seconds.
        if (this.age <= SOUND_TICKS) {
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.ELYTRA_FLYING, SoundSource.PLAYERS, 0.35f, 0.6f);
        }
    }

    /**
     * Spirals tinted dust outward from the eye and upward; every third point
     * is a larger, lighter highlight.
     */
    private void emitCloud() {
        if (!(this.level() instanceof ServerLevel server)) return;
        RandomSource random = this.level().getRandom();
        // The angle advances 14 × 2π / 20 per tick, which is 0.7 of a turn (252°).
        double baseAngle = (this.age / 20.0) * CLOUD_TURNS * Math.PI * 2.0;

        for (int i = 0; i < CLOUD_POINTS; i++) {
            double frac = i / (double) CLOUD_POINTS;
            double theta = baseAngle + frac * Math.PI * 2.0;
            // Points spread outward to about 16 × 25/26 ≈ 15.4 blocks at the last point.
            double pull = PULL_RADIUS * frac + random.nextDouble() * 0.35;
            double rising = frac * 3.0 + random.nextDouble() * 0.25;
            // Points 0, 3, …, 24 are highlights: 9 of the 26.
            boolean highlight = (i % 3) == 0;
            DustParticleOptions color = new DustParticleOptions(
                Vec3.fromRGB24(highlight ? CLOUD_HIGHLIGHT : CLOUD_COLOUR).toVector3f(),
                highlight ? 1.1f : 0.75f);
            server.sendParticles(color,
                this.getX() + Math.cos(theta) * pull,
                this.getY() + rising,
                this.getZ() + Math.sin(theta) * pull,
                1, 0, 0.02, 0, 0);
        }
    }

    /**
     * Only age is saved; owner and target are not, so after a reload damage is unattributed.
     */
    protected void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) { this.age = tag.getInt("Age"); }
    protected void addAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) { tag.putInt("Age", this.age); }
    // No collision, never pushed, not a thing that takes a hit.
    public boolean isPushable() { return false; }
    public boolean canBeCollidedWith() { return false; }
    /**
     * Returning false means the cyclone never takes damage.
     */
    public boolean hurt(net.minecraft.world.damagesource.DamageSource source, float amount) { return false; }

    /** True while {@code target} is standing inside any cyclone. */
    public static boolean isInsideCyclone(Level level, LivingEntity target) {
        // The test is whether the target's box, grown by 1, touches a cyclone's own box, not its
        // pull radius.
        return !level.getEntitiesOfClass(WindCycloneEntity.class,
            target.getBoundingBox().inflate(1.0)).isEmpty();
    }

    /**
     * Loose items and experience orbs flow into the eye faster than a
     * living thing is reeled in.
     */
    private void gatherLooseThings() {
        List<Entity> loose = this.level().getEntitiesOfClass(
            Entity.class, new AABB(this.position(), this.position()).inflate(PULL_RADIUS),
            e -> e instanceof ItemEntity || e instanceof ExperienceOrb);

        for (Entity item : loose) {
            Vec3 toEye = this.position().subtract(item.position());
            double dist = toEye.length();
            if (dist > PULL_RADIUS) continue;
            if (dist < 0.05) { item.setDeltaMovement(item.getDeltaMovement().scale(0.5)); continue; }
            // The per-tick increment is capped at 0.75, reached beyond about 1.79 blocks; because
            // it is added to existing motion, total speed is not capped.
            Vec3 vel = toEye.normalize().scale(Math.min(SWEEP_MAX_SPEED, dist * SWEEP_STRENGTH));
            item.setDeltaMovement(item.getDeltaMovement().add(vel));
            item.hurtMarked = true;
            item.fallDistance = 0;
        }
    }

    /**
     * Breaks every uprootable block within {@link #PLANT_SCAN_RADIUS} of the
     * block below the eye, dropping its resources.
     */
    private void uprootPlants() {
        if (!(this.level() instanceof ServerLevel server)) return;
        // The scan is centred one block below the eye's block.
        BlockPos eye = BlockPos.containing(this.position()).below(PLANT_SCAN_DROP);
        int reach = (int) Math.ceil(PLANT_SCAN_RADIUS);
        double reachSq = PLANT_SCAN_RADIUS * PLANT_SCAN_RADIUS;

        for (BlockPos pos : BlockPos.betweenClosed(
                eye.offset(-reach, -reach, -reach), eye.offset(reach, reach, reach))) {
            // Cube bounds come from ceil(5) = 5, trimmed to a sphere of squared distance 25,
            // giving 11³ = 1331 positions every 5 ticks.
            if (pos.distSqr(eye) > reachSq) continue;
            BlockState state = server.getBlockState(pos);
            if (!canUproot(server, pos, state)) continue;
            // Drops are made before removal, while the state and block entity are still present;
            // no entity or tool is used.
            net.minecraft.world.level.block.Block.dropResources(
                state, server, pos, server.getBlockEntity(pos), null, ItemStack.EMPTY);
            server.removeBlock(pos, false);
        }
    }

    /**
     * A block can be uprooted when it is breakable, no harder than
     * {@link #PLANT_HARDNESS}, has no collision shape and has an item form.
     */
    private static boolean canUproot(ServerLevel server, BlockPos pos, BlockState state) {
        if (state.isAir()) return false;
        // A negative destroy speed marks an unbreakable block.
        if (state.getDestroySpeed(server, pos) < 0) return false;
        if (state.getDestroySpeed(server, pos) > PLANT_HARDNESS) return false;
        // Blocks with any collision shape are skipped, so soft solid blocks stay.
        if (!state.getCollisionShape(server, pos, CollisionContext.empty()).isEmpty()) return false;
        // Skip blocks with no item form.
        if (state.getBlock().asItem().equals(Items.AIR)) return false;
        return true;
    }

    private static boolean isPlayer(LivingEntity entity) {
        return entity instanceof net.minecraft.world.entity.player.Player;
    }

    public boolean isPickable() { return false; }
}
