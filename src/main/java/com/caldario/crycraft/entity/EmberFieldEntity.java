package com.caldario.crycraft.entity;

import com.caldario.crycraft.CryCraftMod;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A placed flame field.
 *
 * <p>Each field stays in the world for 200 ticks. Every second it burns every living
 * mob (not players) inside a 16-block radius. The damage is a flat amount plus 5% of
 * the target's max HP.
 */
public class EmberFieldEntity extends Entity {

    /** Lifetime of an ember field (200 ticks = 10 seconds). */
    public static final int LIFETIME_TICKS = 200;

    /** Burn radius in blocks. */
    public static final double RADIUS = 16.0;

    /** Flat damage per hit. */
    public static final float DAMAGE_FLAT = 10.0f;

    /** Share of the target's maximum HP added to the damage (5%). */
    public static final float DAMAGE_SHARE = 0.05f;

    /**
     * Checked against age after the increment, so damage lands at ages 20, 40, … 180. Age 200
     * discards first, giving 9 hits per field.
     */
    private static final int DAMAGE_INTERVAL = 20;
    /**
     * Converted to ticks at the burn (4 × 20 = 80 ticks). Each hit resets it, so targets keep
     * burning while they stay in range.
     */
    private static final int BURN_SECONDS = 4;
    /** Flame particles spawned per tick. */
    private static final int FLAME_POINTS = 40;
    /** One in four flame particles is blue. */
    private static final int BLUE_ONE_IN = 4;
    /** Maximum flame height above the ground. */
    private static final double FLAME_HEIGHT = 1.4;

    /** Age in ticks. */
    private int age;
    /** ID of the entity that created the field. */
    private UUID ownerId;

    public EmberFieldEntity(EntityType<? extends EmberFieldEntity> type, Level level) {
        super(type, level);
        // With no physics and no gravity, the field stays exactly where it was placed for its
        // whole life.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public EmberFieldEntity(Level level, Vec3 at, Entity owner) {
        this(CryCraftMod.EMBER_FIELD_ENTITY.get(), level);
        this.setPos(at.x, at.y, at.z);
        // A null owner leaves ownerId null, so every burn uses unattributed fire damage and no
        // entity is skipped as the owner.
        this.ownerId = owner == null ? null : owner.getUUID();
    }

    /**
     * No synchronised data is needed, so nothing is defined here.
     *
     * @param builder entity data builder
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        // Vanilla base ticking runs on both sides; only the server part below is gated.
        super.tick();
        // visuals and damage timer run on the server only.
        if (this.level().isClientSide) {
            return;
        }

        // Age advances only on the server, so the client copy's age stays 0.
        this.age++;
        // Runs before the particles and the damage, so nothing is emitted or hurt on the
        // discarding tick.
        if (this.age >= LIFETIME_TICKS) {
            this.discard();
            return;
        }

        // flame visuals show up every tick.
        emitFlames();

        // damage once per second.
        if (this.age % DAMAGE_INTERVAL == 0) {
            burnEverythingIn();
        }
    }

    /**
     * Damages every living creature within the burn radius, except players,
     * the owner and the owner's side; damage = 5% of maximum HP + flat portion,
     * plus BURN_SECONDS of fire.
     */
    private void burnEverythingIn() {
        // The owner is looked up on every burn. If that player logs off mid-lifetime, later hits
        // switch to fire damage, and a non-player owner is never found here.
        if (!(this.level() instanceof ServerLevel server)) return;

        // The summoning player (null if offline or not found).
        Player owner = this.ownerId == null ? null : server.getServer().getPlayerList().getPlayer(this.ownerId);
        // With an online summoner the damage is magic attributed to that player; otherwise plain fire damage.
        DamageSource source = owner == null
                ? server.damageSources().onFire()
                : server.damageSources().indirectMagic(owner, owner);

        // A cube with 32-block sides; the distance check below trims it to a sphere. Box corners
        // up to about 27.7 blocks away are skipped.
        AABB area = new AABB(this.position(), this.position()).inflate(RADIUS);
        // The UUID check still excludes the owner when the owner is offline or not a player.
        for (LivingEntity entity : server.getEntitiesOfClass(LivingEntity.class, area)) {
            // Do not hurt the summoner, any player, or the summoner's side.
            if (entity instanceof Player
                    || (this.ownerId != null && this.ownerId.equals(entity.getUUID()))
                    || FriendlyTargets.isOwnSide(owner, entity)) {
                continue;
            }
            // Distance is measured from the target's feet position to the field position.
            if (entity.position().distanceTo(this.position()) > RADIUS) continue;

            // Damage is 5% of maximum HP + flat portion.
            float damage = DAMAGE_FLAT + entity.getMaxHealth() * DAMAGE_SHARE;
            // Example: a 20 HP mob takes 10 + 1 = 11 per hit; a 300 HP mob takes 10 + 15 = 25.
            entity.hurt(source, damage);
            // Fire is set even when the hurt call was refused.
            entity.setRemainingFireTicks(BURN_SECONDS * 20);
        }
    }

    /**
     * Scatters flame particles over the field every tick, plus a few lava and small flame
     * particles. Heights start at the ground under each point.
     */
    private void emitFlames() {
        if (!(this.level() instanceof ServerLevel server)) return;
        RandomSource rng = server.getRandom();
        for (int i = 0; i < FLAME_POINTS; i++) {
            // Roughly one particle in four is blue on average, not exactly 10 of the 40.
            boolean blue = rng.nextInt(BLUE_ONE_IN) == 0;
            // Square root of the radius sample spreads points evenly over the disc.
            double distance = Math.sqrt(rng.nextDouble()) * RADIUS;
            double angle = rng.nextDouble() * Math.PI * 2;
            double x = this.getX() + Math.cos(angle) * distance;
            double z = this.getZ() + Math.sin(angle) * distance;
            // Ground height plus a random height.
            double y = ground(server, x, z) + rng.nextDouble() * FLAME_HEIGHT;
            // count=1 with a small upward offset and speed.
            server.sendParticles(blue ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.FLAME, x, y, z, 1, 0.0, 0.01, 0.0, 0.01);
        }
        // A few lava and small flame particles.
        for (int i = 0; i < 5; i++) {
            // The same disc sampling as the flames. Indices 0, 2 and 4 give lava; 1 and 3 give
            // small flames.
            double distance = Math.sqrt(rng.nextDouble()) * RADIUS;
            double angle = rng.nextDouble() * Math.PI * 2;
            double x = this.getX() + Math.cos(angle) * distance;
            double z = this.getZ() + Math.sin(angle) * distance;
            double y = ground(server, x, z) + rng.nextDouble() * FLAME_HEIGHT;
            server.sendParticles(i % 2 == 0 ? ParticleTypes.LAVA : ParticleTypes.SMALL_FLAME, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * The height of the ground (the top surface of a solid block) under the given point.
     * Scans from 16 blocks below to 3 blocks above the field and takes the surface closest to the field height.
     * If no surface is found, the field's own height is used.
     *
     * @param server server level (for block queries)
     * @param x      Particle point X
     * @param z      Particle point Z
     * @return Ground height (top surface of the solid block, +0.05 to avoid Z fighting)
     */
    private double ground(ServerLevel server, double x, double z) {
        // Each call reads up to 40 block states, and emitFlames calls it 45 times per tick.
        int startY = Mth.floor(this.getY());
        int minY = server.getMinBuildHeight();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Fallback when none of the scanned blocks qualifies.
        double best = this.getY();
        double bestDelta = Double.MAX_VALUE;
        // Scans 20 layers, from 16 below to 3 above the field's block layer.
        for (int dy = -16; dy <= 3; dy++) {
            int y = startY + dy;
            // Layers at or below the minimum build height are never read.
            if (y <= minY) continue;
            pos.set(Mth.floor(x), y, Mth.floor(z));
            BlockState state = server.getBlockState(pos);
            // The block needs a sturdy top face and free space above it.
            if (!state.isFaceSturdy(server, pos, Direction.UP)) continue;
            BlockPos above = pos.above();
            // A block with any collision shape above it is treated as buried, not as ground.
            if (!server.getBlockState(above).getCollisionShape(server, above).isEmpty()) continue;
            double surface = y + 1.0;
            double delta = Math.abs(surface - this.getY());
            // Strict comparison keeps the lower surface on a tie. Example: field at y 64.0 with
            // sturdy blocks at 63 and 60 gives surfaces 64 and 61, so 64.05 is returned.
            if (delta < bestDelta) {
                bestDelta = delta;
                best = surface;
            }
        }
        return best + 0.05;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // A missing Age reads as 0, restarting the full lifetime. A missing Owner leaves ownerId
        // unchanged.
        this.age = tag.getInt("Age");
        if (tag.hasUUID("Owner")) {
            this.ownerId = tag.getUUID("Owner");
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Owner is written only when set, matching the hasUUID check on load.
        tag.putInt("Age", this.age);
        if (this.ownerId != null) {
            tag.putUUID("Owner", this.ownerId);
        }
    }
}
