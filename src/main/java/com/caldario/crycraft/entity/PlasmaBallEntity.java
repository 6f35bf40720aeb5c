/*
 * Keeps a stationary, collision-free entity alive for a fixed number of ticks, striking up to five
 * nearby mobs every twenty ticks and drawing particles every tick. The server side of tick counts
 * remaining down, calls strike on each multiple of the attack interval and empties the synced
 * BOLTS tag seven ticks later. Clients can read each strike's bolt slots through bolts() during
 * that window. This class saves only the owner and the remaining lifetime; the bolt tag lives only
 * in synced data.
 */
package com.caldario.crycraft.entity;

import com.caldario.crycraft.CryCraftMod;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A gravity-immune plasma ball that hovers in place and periodically strikes
 * nearby mobs with bolts.
 *
 * <p>Bolts are stored in synchronized data as one slot per struck target and
 * cleared a few ticks after each strike.
 */
public class PlasmaBallEntity extends Entity implements BoltCarrier {

    /**
     * Because tick compares before decrementing, the ball runs this many ticks and is discarded on
     * the next one; remaining passes every multiple of 20 from 580 down to 0, giving 30 strikes.
     */
    public static final int LIFETIME_TICKS = 600;
    private static final int ATTACK_INTERVAL = 20;
    private static final double REACH = 32.0;
    private static final int MAX_TARGETS = 5;

    public static final int BOLT_TICKS = 7;
    public static final int BOLT_HOLD_TICKS = 2;
    private static final int CLEAR_AT = 7;

    private static final float STRIKE_DAMAGE = 14.0f;
    private static final float STRIKE_FRACTION = 0.05f;
    private static final int STRIKE_FIRE_TICKS = 100;
    private static final int SPARKS = 12;

    /**
     * One bolt slot per possible target, stored under the keys s0 through s4.
     */
    public static final int SLOTS = MAX_TARGETS;
    private static final EntityDataAccessor<CompoundTag> BOLTS =
        SynchedEntityData.defineId(PlasmaBallEntity.class, EntityDataSerializers.COMPOUND_TAG);

    /**
     * Empty when spawned without a thrower or loaded without an Owner key; strikes then use plain
     * magic damage.
     */
    private Optional<UUID> owner = Optional.empty();
    private int remaining = LIFETIME_TICKS;

    /**
     * Used by the entity type; no physics and no gravity keep the ball where it is placed.
     */
    public PlasmaBallEntity(EntityType<? extends PlasmaBallEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    public PlasmaBallEntity(Level level, Vec3 at, UUID thrower) {
        this(CryCraftMod.PLASMA_BALL_ENTITY.get(), level);
        if (thrower != null) {
            owner = Optional.of(thrower);
        }
        moveTo(at.x, at.y, at.z, 0.0F, 0.0F);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(BOLTS, new CompoundTag());
    }

    @Override
    public int ageInTicks() {
        return tickCount;
    }

    @Override
    public void tick() {
        super.tick();
        // Post-decrement: a ball loaded or spawned with remaining 0 is discarded on its first
        // tick.
        if (remaining-- <= 0) {
            discard();
            return;
        }

        Level level = level();
        if (level instanceof ServerLevel server) {
            // The clear branch fires when remaining % 20 is 13, e.g. remaining 573, seven ticks
            // after the strike at 580, which matches CLEAR_AT.
            if (remaining % ATTACK_INTERVAL == 0) {
                strike(server);
            } else if (ATTACK_INTERVAL - remaining % ATTACK_INTERVAL == CLEAR_AT) {
                // Clear the bolts of the last strike.
                getEntityData().set(BOLTS, new CompoundTag());
            }
        }
        sparkle(level);
    }

    /**
     * Runs on both sides each tick: three electric sparks and two end rods at random offsets
     * within half a block of the center on each axis, plus one glow at the center.
     */
    private void sparkle(Level level) {
        final int sparks = 3;
        final int rods = 2;
        for (int i = 0; i < Math.max(sparks, rods); i++) {
            for (int burst = 0; burst < 2; burst++) {
                boolean rod = burst == 1;
                if ((rod ? i < rods : i < sparks)) {
                    double ox = (random.nextDouble() - 0.5D) * 1.0D;
                    double oy = (random.nextDouble() - 0.5D) * 1.0D;
                    double oz = (random.nextDouble() - 0.5D) * 1.0D;
                    level.addParticle(
                        rod ? ParticleTypes.END_ROD : ParticleTypes.ELECTRIC_SPARK,
                        getX() + ox, getY() + oy, getZ() + oz,
                        0.0D, 0.0D, 0.0D);
                }
            }
        }
        level.addParticle(ParticleTypes.GLOW, getX(), getY(), getZ(), 0.0D, 0.0D, 0.0D);
    }

    private void strike(ServerLevel level) {
        // Resolves the stored ID to an online player; if none is found the source below falls back
        // to magic damage with no attacker.
        Player thrower = owner
            .map(id -> level.getServer().getPlayerList().getPlayer(id))
            .orElse(null);
        DamageSource source = thrower == null
            ? level.damageSources().magic()
            : level.damageSources().indirectMagic(this, thrower);

        List<Mob> targets = new ArrayList<>();
        // The inflated box is a cube; the squared-distance check trims it to a sphere of radius
        // 32, and the scan stops at the fifth match in list order, not the nearest five.
        for (Mob mob : level.getEntitiesOfClass(Mob.class, getBoundingBox().inflate(REACH))) {
            if (!mob.isAlive() || FriendlyTargets.isOwnSide(thrower, mob)) {
                continue;
            }
            if (distanceToSqr(mob) <= REACH * REACH) {
                targets.add(mob);
                if (targets.size() >= MAX_TARGETS) {
                    break;
                }
            }
        }
        if (targets.isEmpty()) {
            return;
        }

        // Every bolt starts at the ball's current position.
        Vec3 from = position();
        // Edits go to a copy so the tag held in synced data is not changed in place and the set at
        // the end sees a new value to send.
        CompoundTag bolts = getEntityData().get(BOLTS).copy();
        for (int i = 0; i < targets.size() && i < MAX_TARGETS; i++) {
            Mob mob = targets.get(i);
            // Aims at 60% of the mob's height, e.g. 1.2 blocks above the feet of a 2-block-tall
            // mob.
            Vec3 to = mob.position().add(0.0D, mob.getBbHeight() * 0.6D, 0.0D);
            Vec3 heading = to.subtract(from);
            double length = heading.length();

            CompoundTag slot = new CompoundTag();
            slot.putDouble("x", from.x);
            slot.putDouble("y", from.y);
            slot.putDouble("z", from.z);
            // A slot holds the start point, a unit direction and the length, which together
            // describe the segment from the ball to the aim point.
            slot.putDouble("dx", heading.x / length);
            slot.putDouble("dy", heading.y / length);
            slot.putDouble("dz", heading.z / length);
            slot.putDouble("len", length);
            bolts.put("s" + i, slot);

            // Flat 14 plus 5% of max health, e.g. 15 for a mob with 20 max health.
            mob.hurt(source, STRIKE_DAMAGE + mob.getMaxHealth() * STRIKE_FRACTION);
            // Keeps any longer burn the mob already has.
            mob.setRemainingFireTicks(Math.max(mob.getRemainingFireTicks(), STRIKE_FIRE_TICKS));
            strikeSparks(level, to);
        }
        getEntityData().set(BOLTS, bolts);
    }

    private void strikeSparks(ServerLevel level, Vec3 at) {
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, at.x, at.y, at.z,
            SPARKS, 0.3D, 0.3D, 0.3D, 0.2D);
        level.sendParticles(ParticleTypes.FLAME, at.x, at.y, at.z,
            SPARKS / 2, 0.25D, 0.25D, 0.25D, 0.01D);
        level.playSound(null, at.x, at.y, at.z, SoundEvents.LIGHTNING_BOLT_IMPACT,
            SoundSource.PLAYERS, 0.9f, 1.2f);
    }

    @Override
    public CompoundTag bolts() {
        return getEntityData().get(BOLTS);
    }

    @Override
    public Entity asEntity() {
        return this;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        return false;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // The argument is a squared distance, so the cutoff is 256 blocks.
        return distance < 256.0D * 256.0D;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // getInt yields 0 for a missing key, so such an entity is discarded on its next tick.
        remaining = tag.getInt("Remaining");
        if (tag.hasUUID("Owner")) {
            owner = Optional.of(tag.getUUID("Owner"));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Remaining", remaining);
        owner.ifPresent(id -> tag.putUUID("Owner", id));
    }
}
