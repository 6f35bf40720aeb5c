package com.caldario.crycraft.entity;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * A thrown core. Striking anything but a living thing, it bursts into sparks on impact;
 * striking a living thing, it deals a lightning hit and then holds on the target, freezing it
 * and then burning it, beat after beat, before a final, stronger lightning strike.
 */
public class ResonanceCoreEntity extends ThrowableItemProjectile {

    /** The flash that opens it. */
    private static final float OPENING_DAMAGE = 5f;
    /** The flash that closes the hold. */
    private static final float CLOSING_DAMAGE = 10f;
    /** One freeze-or-burn beat per second. */
    private static final float BEAT_DAMAGE = 3f;
    /**
     * Twenty ticks make one second. Beats land at elapsed 0, 20 and 40 in the freeze half and at
     * 60, 80 and 100 in the burn half. That is six hits of 3, or 18 damage in all.
     */
    private static final int BEAT_TICKS = 20;

    /** A core that never starts a hold is removed after this many ticks. */
    private static final int STRAY_TICKS = 100;
    /** First half of the hold: freezing. */
    private static final int FREEZE_TICKS = 60;
    /** Second half: burning. */
    private static final int BURN_TICKS = 60;
    /**
     * 60 + 60 = 120 ticks. The countdown starts here, so elapsed runs from 0 to 119.
     */
    private static final int RESONANCE_TICKS = FREEZE_TICKS + BURN_TICKS;
    /** Frozen ticks applied to the target on every tick of the freezing half. */
    private static final int FROZEN_LEVEL = 200;

    /**
     * -1 means no target is held. The lookup in tick only runs for ids of 0 or more.
     */
    private int targetId = -1;
    /**
     * Above zero only while a hold runs. Zero covers both the flight and a finished hold.
     */
    private int countdown;

    public ResonanceCoreEntity(EntityType<? extends ResonanceCoreEntity> type, Level level) {
        super(type, level);
    }

    public ResonanceCoreEntity(Level level, LivingEntity shooter) {
        super(CryCraftMod.RESONANCE_CORE_ENTITY.get(), shooter, level);
    }

    public ResonanceCoreEntity(Level level, double x, double y, double z) {
        super(CryCraftMod.RESONANCE_CORE_ENTITY.get(), x, y, z, level);
    }

    @Override
    protected Item getDefaultItem() {
        return CryCraftMod.RESONANCE_CORE.get();
    }

    /** A spark burst, a purely visual bolt and a thunder crack. */
    private void flash() {
        if (!(level() instanceof ServerLevel server)) return;
        server.sendParticles(ParticleTypes.ELECTRIC_SPARK, getX(), getY() + 0.4, getZ(),
                28, 0.35, 0.5, 0.35, 0.08);
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level());
        if (bolt != null) {
            bolt.moveTo(getX(), getY(), getZ());
            bolt.setVisualOnly(true);
            level().addFreshEntity(bolt);
        }
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 1.0f, 1.0f);
    }

    private void sparks() {
        if (!(level() instanceof ServerLevel server)) return;
        server.sendParticles(ParticleTypes.ELECTRIC_SPARK, getX(), getY() + 0.4, getZ(),
                28, 0.35, 0.5, 0.35, 0.08);
    }

    private void hold(int targetId) {
        this.targetId = targetId;
        this.countdown = RESONANCE_TICKS;
        setDeltaMovement(0.0, 0.0, 0.0);
        setNoGravity(true);
        noPhysics = true; // pin to the moving target instead of our own arc
    }

    @Override
    protected void onHit(HitResult result) {
        // Hitting the thrower or anyone on the thrower's side removes the core harmlessly.
        if (result instanceof EntityHitResult entityHit && isThrower(entityHit.getEntity())) {
            // Discarding before super.onHit means no impact handling runs for the thrower's side.
            discard();
            return;
        }
        super.onHit(result);
        // Damage, the hold and discarding on a miss happen only on the server.
        if (level().isClientSide) return;

        if (result instanceof EntityHitResult entityHit
                && entityHit.getEntity() instanceof LivingEntity target) {
            flash();
            target.hurt(CreditedDamage.source(level(), DamageTypes.LIGHTNING_BOLT, this, getOwner()), OPENING_DAMAGE);
            // Only the id is kept. The target is looked up again each tick, so a dead or unloaded
            // target just stops receiving effects.
            hold(target.getId());
        } else {
            sparks();
            discard();
        }
    }

    /** Whether {@code entity} stands on the thrower's own side. */
    private boolean isThrower(Entity entity) {
        Entity thrower = getOwner();
        return ProjectileSide.isOwnSide(thrower, entity);
    }

    @Override
    public void tick() {
        // The stray limit is skipped while a hold runs, so a hold that starts near tick 100 still
        // gets its full 120 ticks.
        if (countdown <= 0 && tickCount > STRAY_TICKS) {
            discard();
            return;
        }

        if (countdown > 0 && !level().isClientSide) {
            // Motion is zeroed every tick so that super.tick cannot carry the core away from the
            // target.
            setDeltaMovement(0.0, 0.0, 0.0);
            // Countdown 120 gives elapsed 0. Countdown 61 gives elapsed 59, the last freezing
            // tick.
            int elapsed = RESONANCE_TICKS - countdown;

            LivingEntity target = null;
            if (targetId >= 0 && level() instanceof ServerLevel server) {
                Entity e = server.getEntity(targetId);
                if (e instanceof LivingEntity living && living.isAlive()) target = living;
            }

            if (target != null) {
                // Keep the core locked on the target's body, however it moves.
                setPos(target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ());

                // The hold: freeze first, then burn, a beat a second across its whole length.
                if (elapsed < FREEZE_TICKS) {
                    // This is reset every tick so the frost never wears off during the freeze
                    // half.
                    target.setTicksFrozen(FROZEN_LEVEL);
                    // Every fourth tick gives 15 snowflake bursts over the 60 freezing ticks.
                    if (elapsed % 4 == 0 && level() instanceof ServerLevel server) {
                        server.sendParticles(ParticleTypes.SNOWFLAKE, target.getX(),
                                target.getY() + target.getBbHeight() * 0.6, target.getZ(), 6, 0.3, 0.4, 0.3, 0.01);
                    }
                    if (elapsed % BEAT_TICKS == 0) {
                        target.invulnerableTime = 0;
                        target.hurt(CreditedDamage.source(level(), DamageTypes.FREEZE, this, getOwner()), BEAT_DAMAGE);
                    }
                } else if (elapsed < RESONANCE_TICKS) {
                    // This runs once, at elapsed 60. The frost is cleared before the fire is set.
                    if (elapsed == FREEZE_TICKS) {
                        target.setTicksFrozen(0);
                        target.igniteForSeconds(3);
                    }
                    if (elapsed % BEAT_TICKS == 0) {
                        target.hurt(CreditedDamage.source(level(), DamageTypes.ON_FIRE, this, getOwner()), BEAT_DAMAGE);
                    }
                }
            }

            // The countdown still falls while the target is missing. If the target is gone at the
            // end, the hold ends with no closing flash.
            if (--countdown <= 0) {
                if (target != null) {
                    flash();
                    if (level() instanceof ServerLevel server) {
                        server.sendParticles(ParticleTypes.ELECTRIC_SPARK, target.getX(),
                                target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                                40, 0.4, 0.6, 0.4, 0.15);
                    }
                    target.hurt(CreditedDamage.source(level(), DamageTypes.LIGHTNING_BOLT, this, getOwner()), CLOSING_DAMAGE);
                }
                // The core is removed whether or not the target survived. The return skips
                // super.tick for this last tick.
                discard();
                return;
            }
        }

        super.tick();
    }
}
