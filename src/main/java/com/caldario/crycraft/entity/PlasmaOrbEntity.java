/*
 * Flies as a throwable projectile that shows the plasma ball item and leaves a client-side
 * particle trail. On its first hit, the server spawns a hovering PlasmaBallEntity and removes the
 * orb. onHit picks the impact point, settleSpot lifts it out of colliding blocks, and the new ball
 * carries the thrower's UUID for damage attribution.
 */
package com.caldario.crycraft.entity;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The thrown plasma orb. It leaves a short trail and, on its first impact,
 * settles into a hovering {@link PlasmaBallEntity} at the point it hit.
 */
public class PlasmaOrbEntity extends ThrowableItemProjectile {

    private static final int TRAIL_POINTS = 8;
    /**
     * The search starts this many blocks above the impact and steps down by 0.5, checking seven
     * heights.
     */
    private static final double SETTLE_LIFT = 3.0D;

    public PlasmaOrbEntity(EntityType<? extends PlasmaOrbEntity> type, Level level) {
        super(type, level);
    }

    public PlasmaOrbEntity(Level level, LivingEntity shooter) {
        super(CryCraftMod.PLASMA_ORB_ENTITY.get(), shooter, level);
    }

    @Override
    protected Item getDefaultItem() {
        return CryCraftMod.PLASMA_BALL.get();
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) {
            // Trail points sit 0.4 of the per-tick motion apart behind the orb; with motion (1, 0,
            // 0) they fall at x offsets 0, -0.4, through -2.8, each jittered by up to 0.15 per
            // axis.
            Vec3 back = getDeltaMovement().scale(-0.4D);
            for (int i = 0; i < TRAIL_POINTS; i++) {
                double ox = back.x * i + (random.nextDouble() - 0.5D) * 0.3D;
                double oy = back.y * i + (random.nextDouble() - 0.5D) * 0.3D;
                double oz = back.z * i + (random.nextDouble() - 0.5D) * 0.3D;
                level().addParticle(
                    random.nextBoolean() ? ParticleTypes.ELECTRIC_SPARK : ParticleTypes.END_ROD,
                    getX() + ox, getY() + oy, getZ() + oz, 0.0D, 0.0D, 0.0D);
            }
        }
    }

    /**
     * After an impact the orb settles into a ball at the highest spot up to
     * {@link #SETTLE_LIFT} blocks above the hit point that has no collision,
     * so a ball thrown into the ground doesn't spawn buried.
     */
    private static Vec3 settleSpot(ServerLevel level, Vec3 impact) {
        // Scans top-down, so the highest open spot wins: a ground hit at y 64 with clear air above
        // settles at y 67; if every height collides, the ball spawns at the impact itself.
        for (double lift = SETTLE_LIFT; lift >= 0.0D; lift -= 0.5D) {
            BlockPos at = BlockPos.containing(impact.x, impact.y + lift, impact.z);
            if (level.getBlockState(at).getCollisionShape(level, at).isEmpty()) {
                return impact.add(0.0D, lift, 0.0D);
            }
        }
        return impact;
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        // Clients do nothing here; the ball and the orb's removal come from the server.
        if (level().isClientSide) {
            return;
        }

        // A MISS result has no meaningful location, so the orb's own position is used.
        Vec3 impact = result.getType() == HitResult.Type.MISS
            ? position()
            : result.getLocation();

        if (level() instanceof ServerLevel level) {
            Entity owner = getOwner();
            PlasmaBallEntity ball = new PlasmaBallEntity(level,
                settleSpot(level, impact), owner == null ? null : owner.getUUID());
            level.addFreshEntity(ball);

            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, impact.x, impact.y, impact.z,
                30, 0.5D, 0.5D, 0.5D, 0.25D);
            level.playSound(null, impact.x, impact.y, impact.z,
                SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.4f, 1.6f);
        }
        // Removing the orb right after the spawn means each impact handled on the server yields
        // one ball.
        discard();
    }
}
