/*
 * A one-shot visual bolt that stores one segment in a synced compound, so clients can draw it
 * through the BoltCarrier accessors. The positioned constructor fills in the segment and a
 * countdown, and tick discards the entity once that countdown runs out. It can't be picked,
 * collided with, pushed or attacked.
 */
package com.caldario.crycraft.entity;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Transient one-shot visual: a single bolt, synced to clients, that discards itself
 * a few ticks after spawning.
 */
public class ImbuementStrikeEntity extends Entity implements BoltCarrier {

    /**
     * Bolt segments keyed by slot name. This entity only ever writes "s0", holding a start point,
     * a unit direction and a length.
     */
    private static final EntityDataAccessor<CompoundTag> BOLTS =
            SynchedEntityData.defineId(ImbuementStrikeEntity.class,
                    EntityDataSerializers.COMPOUND_TAG);

    private int remaining = 0; // ticks until self-discard

    public ImbuementStrikeEntity(EntityType<? extends ImbuementStrikeEntity> type, Level level) {
        super(type, level);
        // No physics and no gravity, so the entity stays where it was spawned.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public ImbuementStrikeEntity(Level level, Vec3 from, Vec3 to) {
        this(CryCraftMod.IMBUEMENT_STRIKE_ENTITY.get(), level);
        this.moveTo(from.x, from.y, from.z, 0f, 0f);

        Vec3 d = to.subtract(from);
        double len = d.length();
        // A zero-length bolt would divide by zero, so it becomes a 0.01-long bolt pointing
        // straight down. For example, from (0,5,0) to (0,2,0) gives d = (0,-3,0), a length of 3
        // and a direction of (0,-1,0).
        if (len <= 0.0) { len = 0.01; d = new Vec3(0, -1, 0); }

        CompoundTag slot = new CompoundTag();
        slot.putDouble("x", from.x); slot.putDouble("y", from.y); slot.putDouble("z", from.z);
        slot.putDouble("dx", d.x / len); slot.putDouble("dy", d.y / len); slot.putDouble("dz", d.z / len);
        slot.putDouble("len", len);
        CompoundTag nbt = new CompoundTag();
        nbt.put("s0", slot);
        // Stored in synced entity data, so clients receive the bolt.
        this.getEntityData().set(BOLTS, nbt);
        // The countdown starts at 9.
        this.remaining = 9;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(BOLTS, new CompoundTag());
    }

    @Override
    public void tick() {
        super.tick();
        // A post-decrement check. Starting at 9, the checks run 9, 8, … 0, so the entity is
        // discarded on its tenth tick. An entity from the registry constructor starts at 0 and
        // goes on its first tick unless saved data sets Remaining.
        if (remaining-- <= 0) this.discard();
    }

    @Override public CompoundTag bolts() { return this.getEntityData().get(BOLTS); }
    @Override public int ageInTicks() { return this.tickCount; }
    @Override public Entity asEntity() { return this; }

    @Override public boolean isPickable() { return false; }
    @Override public boolean canBeCollidedWith() { return false; }
    @Override public boolean isPushable() { return false; }
    @Override public boolean isAttackable() { return false; }
    /**
     * Renders within 256 blocks; the argument is a squared distance.
     */
    @Override public boolean shouldRenderAtSqrDistance(double d) { return d < 256.0 * 256.0; }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        remaining = tag.getInt("Remaining");
    }
    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Remaining", remaining);
    }
}
