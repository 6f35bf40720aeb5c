// Stand-in for Minecraft's Projectile, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Something thrown or shot: it has an owner, is launched with shoot(), and on each move checks
 * what it runs into (first a block along the path, then the nearest entity it passes through)
 * and hands that to onHit.
 */
public abstract class Projectile extends Entity {
    @Nullable
    private UUID ownerUUID;
    @Nullable
    private Entity cachedOwner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(@Nullable Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    @Nullable
    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) {
            return cachedOwner;
        }
        if (ownerUUID != null && level() instanceof ServerLevel server) {
            cachedOwner = server.getEntity(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    /** Sets the motion to the normalised direction times velocity, spread by inaccuracy. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        double spread = 0.0172275 * inaccuracy;
        Vec3 dir = new Vec3(x, y, z).normalize().add(
                (random.nextDouble() - random.nextDouble()) * spread,
                (random.nextDouble() - random.nextDouble()) * spread,
                (random.nextDouble() - random.nextDouble()) * spread).scale(velocity);
        setDeltaMovement(dir);
        this.hasImpulse = true;
        double horizontal = dir.horizontalDistance();
        setYRot((float) (Math.atan2(dir.x, dir.z) * 180.0 / Math.PI));
        setXRot((float) (Math.atan2(dir.y, horizontal) * 180.0 / Math.PI));
        this.yRotO = getYRot();
        this.xRotO = getXRot();
    }

    /** Shoots along the shooter's look (given rotations) and adds the shooter's own motion. */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        float rad = (float) (Math.PI / 180.0);
        float x = -(float) Math.sin(yRot * rad) * (float) Math.cos(xRot * rad);
        float y = -(float) Math.sin((xRot + roll) * rad);
        float z = (float) Math.cos(yRot * rad) * (float) Math.cos(xRot * rad);
        shoot(x, y, z, velocity, inaccuracy);
        Vec3 shooterMotion = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(shooterMotion.x, shooter.onGround() ? 0.0 : shooterMotion.y, shooterMotion.z));
    }

    protected boolean canHitEntity(Entity target) {
        if (target.isSpectator() || !target.isAlive() || !target.isPickable()) {
            return false;
        }
        Entity owner = getOwner();
        if (owner == null || owner != target) {
            return true;
        }
        // The owner can be hit once the projectile has cleared it (its box, grown by 1).
        if (!leftOwner && !owner.getBoundingBox().inflate(1.0).intersects(getBoundingBox())) {
            leftOwner = true;
        }
        return leftOwner;
    }

    /** What the move from here by the current motion runs into. */
    protected HitResult getHitResultOnMove() {
        Vec3 from = position();
        Vec3 to = from.add(getDeltaMovement());
        HitResult blockHit = level().clip(new ClipContext(from, to, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, this));
        if (blockHit.getType() != HitResult.Type.MISS) {
            to = blockHit.getLocation();
        }
        EntityHitResult entityHit = findHitEntity(from, to);
        return entityHit != null ? entityHit : blockHit;
    }

    /**
     * Looks up what this tick's move runs into; unless it is a miss, ProjectileImpactEvent comes
     * first (NeoForge) and, not cancelled, onHit gets it. True when onHit ran.
     */
    protected boolean hitOnMove() {
        HitResult hit = getHitResultOnMove();
        // NeoForge: ProjectileImpactEvent comes first; cancelled, the projectile flies on.
        if (hit.getType() != HitResult.Type.MISS && !net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.ProjectileImpactEvent(this, hit)).isCanceled()) {
            onHit(hit);
            return true;
        }
        return false;
    }

    /**
     * Moves by the motion and turns to face it; then the motion is scaled by waterInertia in water
     * (0.99 elsewhere) and, with gravity, pulled down by the given amount.
     */
    protected void moveWithDrag(float waterInertia, boolean gravity, double gravityAmount) {
        Vec3 motion = getDeltaMovement();
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        updateRotation();
        float inertia = isInWater() ? waterInertia : 0.99F;
        motion = motion.scale(inertia);
        if (gravity) {
            motion = motion.add(0.0, -gravityAmount, 0.0);
        }
        setDeltaMovement(motion);
    }

    @Nullable
    protected EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        AABB sweep = getBoundingBox().expandTowards(to.subtract(from)).inflate(1.0);
        Entity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity target : level().getEntities(this, sweep, this::canHitEntity)) {
            var clip = target.getBoundingBox().inflate(0.3).clip(from, to);
            if (clip.isPresent()) {
                double distance = from.distanceToSqr(clip.get());
                if (distance < bestDistance) {
                    best = target;
                    bestDistance = distance;
                }
            }
        }
        return best == null ? null : new EntityHitResult(best);
    }

    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult entityHit) {
            onHitEntity(entityHit);
        } else if (result instanceof BlockHitResult blockHit && result.getType() != HitResult.Type.MISS) {
            onHitBlock(blockHit);
        }
    }

    protected void onHitEntity(EntityHitResult result) {
    }

    protected void onHitBlock(BlockHitResult result) {
    }

    protected void updateRotation() {
        Vec3 motion = getDeltaMovement();
        if (motion.lengthSqr() > 1.0E-7) {
            setXRot((float) (Math.atan2(motion.y, motion.horizontalDistance()) * 180.0 / Math.PI));
            setYRot((float) (Math.atan2(motion.x, motion.z) * 180.0 / Math.PI));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) {
            tag.putUUID("Owner", ownerUUID);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Owner")) {
            this.ownerUUID = tag.getUUID("Owner");
            this.cachedOwner = null;
        }
    }
}
