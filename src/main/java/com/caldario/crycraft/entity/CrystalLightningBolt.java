package com.caldario.crycraft.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Level;

/**
 * A coloured {@link LightningBolt} that can be frozen. Once
 * {@link #beginFreeze frozen}, it still runs the normal lightning tick for
 * {@link #FREEZE_DELAY} ticks, then stays in place for
 * {@link #FROZEN_HOLD_TICKS} and fades over {@link #FADE_TICKS} before it is
 * removed. {@link #grip()} reports the fade progress.
 */
public class CrystalLightningBolt extends LightningBolt {
    private static final EntityDataAccessor<Integer> DATA_COLOUR =
            SynchedEntityData.defineId(CrystalLightningBolt.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> DATA_FROZEN =
            SynchedEntityData.defineId(CrystalLightningBolt.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> DATA_FADE =
            SynchedEntityData.defineId(CrystalLightningBolt.class, EntityDataSerializers.INT);

    /** Frozen ticks during which the bolt still runs the normal lightning tick. */
    private static final int FREEZE_DELAY = 3;
    /** How long a frozen bolt stays at full grip before the fade. */
    public static final int FROZEN_HOLD_TICKS = 60;
    /** How long the fade takes. */
    public static final int FADE_TICKS = 30;
    /** Total lifetime assigned at freeze: the hold plus the fade. */
    public static final int FROZEN_LIFETIME_TICKS = FROZEN_HOLD_TICKS + FADE_TICKS;

    private int frozenTicks;

    public CrystalLightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Stored without alpha.
        builder.define(DATA_COLOUR, 0xFFFFFF);
        builder.define(DATA_FROZEN, false);
        builder.define(DATA_FADE, 0);
    }

    /** RGB tint; defaults to white. */
    public int getColour() {
        return entityData.get(DATA_COLOUR);
    }

    public void setColour(int rgb) {
        // The alpha byte is dropped, so 0xFF112233 is stored as 0x112233.
        entityData.set(DATA_COLOUR, rgb & 0xFFFFFF);
    }

    /**
     * Freezes the bolt and starts counting down its frozen lifetime, which
     * covers the {@link #FROZEN_HOLD_TICKS hold} plus the {@link #FADE_TICKS fade}.
     */
    public void beginFreeze() {
        entityData.set(DATA_FROZEN, true);
        // This holds the whole 90-tick lifetime. grip() only starts to fall in its last 30 ticks.
        entityData.set(DATA_FADE, FROZEN_LIFETIME_TICKS);
    }

    public boolean isFrozen() {
        return entityData.get(DATA_FROZEN);
    }

    /**
     * Whether the bolt is frozen but has not yet passed its first
     * {@link #FREEZE_DELAY} frozen ticks.
     */
    public boolean isFreezePending() {
        // frozenTicks is a plain field, not synced data, so each side counts it from its own
        // ticks.
        return isFrozen() && frozenTicks < FREEZE_DELAY;
    }

    /**
     * 1.0 while not frozen or while a frozen bolt is still in its hold,
     * dropping to 0.0 across the fade.
     */
    public float grip() {
        if (!isFrozen()) return 1f;
        int left = getFadeTicks();
        // With 90 down to 31 ticks left the grip is 1.0. At 30 it is 1.0, and at 15 it is 0.5.
        if (left <= FADE_TICKS) return Math.max(0f, left / (float) FADE_TICKS);
        return 1f;
    }

    /** Ticks left on the synced frozen lifetime; 0 while not yet frozen. */
    public int getFadeTicks() {
        return entityData.get(DATA_FADE);
    }

    @Override
    public void tick() {
        if (!isFrozen()) {
            super.tick();
            return;
        }
        frozenTicks++;
        // Frozen ticks 1 to 3 run the lightning tick. The countdown starts on the 4th tick, and
        // with 90 ticks the bolt is discarded on frozen tick 93.
        if (frozenTicks <= FREEZE_DELAY) {
            // The first frozen ticks still run the normal lightning tick.
            super.tick();
            return;
        }
        int left = getFadeTicks();
        // When the lifetime is already 0, the bolt stays in place and nothing counts down.
        if (left > 0) {
            left--;
            // The bolt is discarded before 0 is written, so the last synced value is 1 and grip()
            // never reaches exactly 0.
            if (left <= 0) {
                discard();
                return;
            }
            entityData.set(DATA_FADE, left);
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // These tag names must match the ones readAdditionalSaveData reads.
        tag.putBoolean("BoltFrozen", isFrozen());
        tag.putInt("BoltFade", getFadeTicks());
        tag.putInt("BoltFrozenTicks", frozenTicks);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        entityData.set(DATA_FROZEN, tag.getBoolean("BoltFrozen"));
        entityData.set(DATA_FADE, tag.getInt("BoltFade"));
        // Restoring the counter stops a reloaded bolt from running the lightning tick again. Tags
        // that are missing read as false or 0.
        frozenTicks = tag.getInt("BoltFrozenTicks");
    }
}
