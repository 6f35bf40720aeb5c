/*
 * Summons and drives a vanilla Warden that fights monsters for a player, marking it through its
 * persistent data: an owner UUID makes it friendly, and an expiry game time ends its service.
 * summon places it and starts the emerge intro, and tick must be called each server tick for every
 * warden. tick roars once at the owner, handles expiry and offline owners, pulls the warden back
 * when it strays, picks the nearest monster and lifts Darkness from nearby players. landed counts
 * connecting melee blows toward a forced sonic boom, and recall removes all of one player's
 * wardens at once.
 */
package com.caldario.crycraft.entity;

import com.caldario.crycraft.item.NoiseCancel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Unit;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.behavior.warden.SonicBoom;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.warden.AngerLevel;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.monster.warden.WardenAi;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;

/**
 * A Warden summoned to fight on its owner's side.
 */
public final class FriendlyWarden {

    /**
     * 20 ticks per second times 60 gives 1200 ticks.
     */
    public static final int LIFETIME_TICKS = 20 * 60; // 60秒

    private static final double SPEED_MULTIPLIER = 2.0;
    public static final double LEASH_RANGE = 32.0;
    private static final double HUNT_RANGE = 32.0;
    /**
     * 10 × 20 = 200 ticks, the cooldown held while the quarry can be reached.
     */
    private static final int BOOM_OFF_TICKS = 10 * 20;
    public static final float BOOM_DAMAGE = 30.0f;
    public static final double MELEE_REACH = 4.0;
    private static final int LISTEN_INTERVAL = 10;
    /**
     * 5 × 20 = 100 ticks between renewals of the dig hold.
     */
    private static final int DIG_HOLD_INTERVAL = 5 * 20;
    private static final double DARKNESS_RANGE = 20.0;

    public static final int BLOWS_PER_BOOM = 10;
    private static final String TAG_BLOWS = "CryWardenBlows";

    private static final String TAG_LEAVING = "CryWardenLeaving";
    private static final String TAG_OWNER   = "CryWardenOwner";
    private static final String TAG_UNTIL   = "CryWardenUntil";
    private static final String TAG_ROARED   = "CryWardenRoared";

    private FriendlyWarden() {}

    public static void summon(Level level, Player owner) {
        if (!(level instanceof ServerLevel server)) return;
        Warden warden = new Warden(EntityType.WARDEN, server);
        // Picks a random angle and puts the warden on a circle 2 blocks around the owner, at the
        // owner's height and facing.
        double angle = server.random.nextDouble() * Math.PI * 2;
        double x = owner.getX() + Math.cos(angle) * 2.0;
        double z = owner.getZ() + Math.sin(angle) * 2.0;
        warden.moveTo(x, owner.getY(), z, owner.getYRot(), 0.0F);

        AttributeInstance speed = warden.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) {
            // Doubles whatever base movement speed the warden starts with.
            speed.setBaseValue(speed.getBaseValue() * SPEED_MULTIPLIER);
        }
        warden.setPersistenceRequired();
        CompoundTag data = warden.getPersistentData();
        data.putUUID(TAG_OWNER, owner.getUUID());
        // Absolute game time at which the warden's service ends, checked in tick.
        data.putLong(TAG_UNTIL, server.getGameTime() + LIFETIME_TICKS);

        // Starts the emerge intro, which tick waits out before roaring, listening or leashing.
        warden.getBrain().setMemoryWithExpiry(MemoryModuleType.IS_EMERGING, Unit.INSTANCE, WardenAi.EMERGE_DURATION);

        // The new warden's tickCount is 0, and 0 % 100 == 0, so the dig hold is set right away.
        holdOffTheDig(warden);
        server.addFreshEntity(warden);
    }

    /** Record that the friendly warden's swing connected. Returns true when it's time to boom. */
    public static boolean landed(Warden warden, LivingEntity target, double distance) {
        CompoundTag data = warden.getPersistentData();

        // Blows beyond melee reach are not counted.
        if (distance > MELEE_REACH) return false;
        // getInt gives 0 when the tag is absent, so the first blow counts as 1. On the tenth blow
        // the counter resets to 0, the boom cooldown is cleared and true is returned.
        int blows = data.getInt(TAG_BLOWS) + 1;
        if (blows < BLOWS_PER_BOOM) {
            data.putInt(TAG_BLOWS, blows);
            return false;
        }
        data.putInt(TAG_BLOWS, 0);
        SonicBoom.setCooldown(warden, 0);
        return true;
    }

    /** Tell a friendly warden to stand down: forget its targets and dig cooldown. */
    public static void dismiss(Warden warden) {
        warden.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
        warden.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
        warden.getBrain().eraseMemory(MemoryModuleType.ROAR_TARGET);


        // Dropping DIG_COOLDOWN removes the hold that holdOffTheDig keeps renewing.
        warden.getBrain().eraseMemory(MemoryModuleType.DIG_COOLDOWN);

        warden.setTarget(null);
    }

    public static int recall(ServerLevel level, Player owner) {
        int recalled = 0;
        // Entities are copied into a list first, so discarding wardens doesn't change the view
        // being iterated.
        List<Entity> all = new ArrayList<>();
        level.getEntities().getAll().forEach(all::add);
        for (Entity entity : all) {
            if (entity instanceof Warden warden
                    && isFriendly(warden)
                    && ownerOf(warden) == owner) {
                liftDarkness(level, warden);
                warden.discard();
                recalled++;
            }
        }
        return recalled;
    }

    public static boolean isFriendly(Entity entity) {
        // The owner UUID tag is the only mark of a friendly warden.
        return entity instanceof Warden && entity.getPersistentData().hasUUID(TAG_OWNER);
    }

    public static Player ownerOf(Warden warden) {
        CompoundTag data = warden.getPersistentData();
        if (!data.hasUUID(TAG_OWNER)) return null;
        if (!(warden.level() instanceof ServerLevel server)) return null;
        // Looks up the owner among online players and returns null when they are offline or dead.
        Player owner = server.getServer().getPlayerList().getPlayer(data.getUUID(TAG_OWNER));
        return (owner != null && owner.isAlive()) ? owner : null;
    }

    public static void tick(Warden warden) {
        if (!(warden.level() instanceof ServerLevel server)) return;
        if (!isFriendly(warden)) return;

        Player summoner = ownerOf(warden);

        // The intro counts as over once the IS_EMERGING memory has expired.
        boolean introOver  = !warden.getBrain().hasMemoryValue(MemoryModuleType.IS_EMERGING);
        boolean hasRoared  = warden.getPersistentData().getBoolean(TAG_ROARED);
        // Roars once at the summoner after emerging, with a persisted flag so a reload doesn't
        // repeat it. On every other tick ROAR_TARGET is erased, so the warden never holds a roar
        // target beyond that first roar.
        if (summoner != null && introOver && !hasRoared) {
            warden.getBrain().setMemory(MemoryModuleType.ROAR_TARGET, summoner);
            warden.getPersistentData().putBoolean(TAG_ROARED, true);
        } else {
            warden.getBrain().eraseMemory(MemoryModuleType.ROAR_TARGET);
        }

        CompoundTag data = warden.getPersistentData();
        // Past the expiry time the warden's targets are cleared and the remaining steps are
        // skipped on every later tick. The warden is not discarded here.
        if (server.getGameTime() >= data.getLong(TAG_UNTIL)) {
            liftDarkness(server, warden);

            dismiss(warden);
            return;
        }

        Player owner = ownerOf(warden);

        // A missing, offline or dead owner removes the warden after Darkness is lifted.
        if (owner == null) {
            liftDarkness(server, warden);
            warden.discard();
            return;
        }

        // Listening and leashing wait until the emerge intro has ended.
        if (!warden.getBrain().hasMemoryValue(MemoryModuleType.IS_EMERGING)) {
            listenToTheOwner(server, owner);
            leash(warden, owner);
        }
        holdOffTheDig(warden);
        attack(warden, owner);

        // Runs every tick, so Darkness is taken off players near the warden.
        liftDarkness(server, warden);
    }

    private static void attack(Warden warden, Player owner) {
        LivingEntity quarry = nearestMonster(warden);

        // With no monster in range, the attack target is cleared.
        if (quarry == null) {
            warden.setAttackTarget(null);

            return;
        }

        warden.increaseAngerAt(quarry, AngerLevel.ANGRY.getMinimumAnger(), false);

        LivingEntity current = warden.getBrain().getMemory(MemoryModuleType.ATTACK_TARGET).orElse(null);
        // The target is only replaced when it changes, so the same quarry isn't set again each
        // tick.
        if (current != quarry) {
            warden.setAttackTarget(quarry);
        }

        bombardWhatItCannotReach(warden, quarry);
    }

    private static void bombardWhatItCannotReach(Warden warden, LivingEntity quarry) {
        boolean unreachable = warden.getBrain().hasMemoryValue(MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE);

        // Runs every tick from attack. While the warden can't reach its walk target, the boom is
        // ready at once; otherwise the cooldown is held at the full 200 ticks.
        if (unreachable) {
            SonicBoom.setCooldown(warden, 0);
        } else {
            SonicBoom.setCooldown(warden, BOOM_OFF_TICKS);
        }
    }

    private static LivingEntity nearestMonster(Warden warden) {
        // The search area is a box reaching 32 blocks out on every side, not a sphere.
        List<LivingEntity> around = warden.level().getEntitiesOfClass(
                LivingEntity.class, warden.getBoundingBox().inflate(HUNT_RANGE));
        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (LivingEntity candidate : around) {
            if (candidate == warden) continue;

            // Skips friendly wardens, non-Mob entities, anything outside the MONSTER category and
            // dead entities.
            if (isFriendly(candidate)) continue;
            if (!(candidate instanceof Mob mob)) continue;
            if (mob.getType().getCategory() != MobCategory.MONSTER) continue;

            if (!candidate.isAlive()) continue;
            double distance = warden.distanceToSqr(candidate);
            // Squared distances are compared. Strict less-than keeps the first one found on a tie,
            // and null is returned when nothing qualifies.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = candidate;
            }
        }
        return best;
    }

    private static void holdOffTheDig(Warden warden) {
        if (warden.getPersistentData().getBoolean(TAG_LEAVING)) return;
        // Every 100 warden ticks, DIG_COOLDOWN is set to expire after 100 × 12 = 1200 ticks.
        // Renewals come well before that expiry.
        if (warden.tickCount % DIG_HOLD_INTERVAL != 0) return;
        warden.getBrain().setMemoryWithExpiry(
                MemoryModuleType.DIG_COOLDOWN, Unit.INSTANCE, DIG_HOLD_INTERVAL * 12L);
    }

    private static void listenToTheOwner(ServerLevel level, Player owner) {
        if (NoiseCancel.active(owner)) return;
        if (owner.tickCount % LISTEN_INTERVAL != 0) return;
        // Every 10 owner ticks, a STEP game event is emitted at the owner's position, which
        // vibration listeners such as the warden's can detect. Nothing is emitted while the
        // owner's NoiseCancel is active.
        level.gameEvent(owner, GameEvent.STEP, owner.position());
    }

    private static void leash(Warden warden, Player owner) {
        // Within 32 blocks nothing happens. Farther out, the warden is moved to a random spot 2
        // blocks from the owner, and its path and motion are cleared so it doesn't carry on toward
        // the old spot.
        if (warden.distanceTo(owner) <= LEASH_RANGE) return;
        double angle = owner.getRandom().nextDouble() * Math.PI * 2;
        double x = owner.getX() + Math.cos(angle) * 2.0;
        double z = owner.getZ() + Math.sin(angle) * 2.0;
        warden.moveTo(x, owner.getY(), z, owner.getYRot(), 0.0F);
        warden.getNavigation().stop();
        warden.setDeltaMovement(Vec3.ZERO);

        // A null player sends the sound to everyone nearby, played at the owner's position.
        warden.level().playSound(null, owner.getX(), owner.getY(), owner.getZ(),
                SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 0.6f, 1.4f);
    }

    private static void liftDarkness(ServerLevel level, Warden warden) {
        for (Player nearby : level.getEntitiesOfClass(Player.class,
                warden.getBoundingBox().inflate(DARKNESS_RANGE))) {
            // Players with NoiseCancel active keep their Darkness.
            if (NoiseCancel.active(nearby)) continue;
            nearby.removeEffect(MobEffects.DARKNESS);
        }
    }
}
