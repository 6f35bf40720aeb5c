/*
 * Runs the noise-cancel ability in three server-side steps. start writes an end time into the
 * player's persistent data, applies blindness, darkness and the mod's own effect, and recalls the
 * friendly warden. tick scans mobs in a box extending 32 blocks each way and marks each moving
 * non-friendly mob: it writes the owner's UUID, the mark time and a hit flag into the mob's
 * persistent data and sends a ripple particle toward it. draw reads those tags back to draw the
 * trail, strike once and clear the mark. The same key, TAG_UNTIL, holds an end time on players but
 * a mark time on mobs.
 */
package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.entity.FriendlyTargets;
import com.caldario.crycraft.entity.FriendlyWarden;
import com.caldario.crycraft.particle.RippleParticleOptions;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Noise cancelling: for {@link #DURATION_TICKS} ticks the player is blinded, and every moving hostile
 * mob within hearing range is marked, sent a ripple and struck by a sonic boom when it arrives.
 * {@link #tick} marks mobs each player tick; {@link #draw} advances each marked mob.
 */
public final class NoiseCancel {
    public static final int DURATION_SECONDS = 10;
    /**
     * This is 200 ticks at 20 ticks per second; the three effects and the player's deadline share
     * this length.
     */
    public static final int DURATION_TICKS = DURATION_SECONDS * 20;
    public static final int COOLDOWN_TICKS = 300;

    /**
     * Timing counts from a mob's mark time. The ripple reaches the mob at tick 8, and the mark
     * lasts until tick 28 (8 + 20); after that, draw clears it and tick may mark the mob again.
     */
    private static final int RIPPLE_ARRIVAL_TICKS = 8;
    private static final double RIPPLE_START = 0.5;
    private static final int TRAIL_MOTES = 1;
    /**
     * Each trail mote is placed this many blocks behind the ripple head for each step of its
     * index.
     */
    private static final double TRAIL_GAP = 2.0;
    private static final double MOTE_SPEED = 0.6;
    private static final int MARK_TICKS = 20;
    private static final double HEARING_RANGE = 32.0;
    /**
     * This is compared with the squared speed, so mobs moving less than 0.01 blocks per tick count
     * as still and are skipped.
     */
    private static final double MOVING_THRESHOLD = 0.0001;
    private static final String TAG_OWNER = "CryNoiseOwner";
    private static final String TAG_UNTIL = "CryNoiseUntil";
    private static final String TAG_HIT = "CryNoiseHit";

    /**
     * Damage is 20 plus 5% of maximum health. A mob with 20 health takes 21, and one with 500
     * health takes 45.
     */
    private static final float DAMAGE_FLAT = 20.0f;
    private static final float DAMAGE_FRACTION = 0.05f;

    private NoiseCancel() {}

    public static boolean active(Player player) {
        long until = player.getPersistentData().getLong(TAG_UNTIL);
        // An absent tag reads as 0 and is treated as never started.
        return until != 0L && player.level().getGameTime() < until;
    }

    public static void start(Player player) {
        // Calls on the client do nothing; the deadline and effects are set only on the server.
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        // Starting again while the ability is active simply moves the end time forward from now.
        player.getPersistentData().putLong(TAG_UNTIL, level.getGameTime() + DURATION_TICKS);
        player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, DURATION_TICKS, 0, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, DURATION_TICKS, 0, false, false));
        player.addEffect(new MobEffectInstance(CryCraftMod.NOISE_CANCEL_EFFECT, DURATION_TICKS, 0, false, false));
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.SCULK_SHRIEKER_SHRIEK, SoundSource.PLAYERS, 0.9f, 1.3f);
        FriendlyWarden.recall(level, player);
    }

    public static void tick(Player player) {
        if (!(player.level() instanceof ServerLevel level) || !active(player)) {
            return;
        }
        // inflate grows the player's box by 32 on every side, so the search area is a box rather
        // than a sphere.
        for (Mob mob : level.getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(HEARING_RANGE))) {
            if (!mob.isAlive() || FriendlyTargets.isOwnSide(player, mob) || mob.getDeltaMovement().lengthSqr() < MOVING_THRESHOLD) {
                continue;
            }
            CompoundTag data = mob.getPersistentData();
            // Skips a mob this player already marked if the mark is under 28 ticks old. A mark by
            // another player, or an expired one, is overwritten.
            if (data.hasUUID(TAG_OWNER) && data.getUUID(TAG_OWNER).equals(player.getUUID())
                    && level.getGameTime() < data.getLong(TAG_UNTIL) + RIPPLE_ARRIVAL_TICKS + MARK_TICKS) {
                continue;
            }
            mark(level, player, mob);
        }
    }

    private static void mark(ServerLevel level, Player player, Mob mob) {
        CompoundTag data = mob.getPersistentData();
        data.putUUID(TAG_OWNER, player.getUUID());
        // Stores the mark time rather than an end time; draw measures the mob's age from it.
        data.putLong(TAG_UNTIL, level.getGameTime());
        data.putBoolean(TAG_HIT, false);
        Vec3 from = player.getEyePosition();
        // Aims at 55% of the mob's height, the same point that draw and strike use.
        Vec3 aimPoint = mob.position().add(0, mob.getBbHeight() * 0.55, 0);
        // The ripple starts half a block from the player's eyes toward the target and is given 8
        // ticks to reach aimPoint.
        Vec3 at = from.add(aimPoint.subtract(from).normalize().scale(RIPPLE_START));
        level.sendParticles(new RippleParticleOptions(aimPoint, RIPPLE_ARRIVAL_TICKS), at.x, at.y, at.z, 1, 0, 0, 0, 0);
        level.playSound(null, mob.getX(), mob.getY(), mob.getZ(), SoundEvents.SCULK_CLICKING, SoundSource.HOSTILE, 0.5f, 1.6f);
    }

    private static void strike(ServerLevel level, Mob mob, Player player, Vec3 heading) {
        if (FriendlyTargets.isOwnSide(player, mob)) return;
        // Allegiance is checked again at strike time, because the mob was marked at least 8 ticks
        // earlier.
        float damage = DAMAGE_FLAT + mob.getMaxHealth() * DAMAGE_FRACTION;
        // Uses the sonic-boom damage type and credits the damage to the player.
        mob.hurt(new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(DamageTypes.SONIC_BOOM), player), damage);
        level.sendParticles(CryCraftMod.PURPLE_VIBRATION.get(), mob.getX(), mob.getY() + mob.getBbHeight() * 0.55, mob.getZ(), 3, 0.25, 0.25, 0.25, MOTE_SPEED);
    }

    /**
     * Advances a marked mob: draws the trail toward it while the ripple travels, strikes it once the
     * ripple arrives, and clears the mark when it expires or its owner is gone.
     * @param level the server world
     * @param mob the mob that may carry a mark
     */
    public static void draw(ServerLevel level, Mob mob) {
        CompoundTag data = mob.getPersistentData();
        if (!data.hasUUID(TAG_OWNER)) {
            return;
        }
        // A removed mob, or a mark whose owner is not on the server, loses the owner and time
        // tags, which ends the mark.
        if (mob.isRemoved()) {
            data.remove(TAG_OWNER);
            data.remove(TAG_UNTIL);
            return;
        }
        Player owner = level.getServer().getPlayerList().getPlayer(data.getUUID(TAG_OWNER));
        if (owner == null) {
            data.remove(TAG_OWNER);
            data.remove(TAG_UNTIL);
            return;
        }

        long now = level.getGameTime();
        // age is the number of ticks since marking. The strike happens once at 8 or later, the
        // trail is drawn from 0 to 8, and the mark is cleared after 28.
        long age = now - data.getLong(TAG_UNTIL);
        if (age > RIPPLE_ARRIVAL_TICKS + MARK_TICKS) {
            data.remove(TAG_OWNER);
            data.remove(TAG_UNTIL);
            data.remove(TAG_HIT);
            return;
        }

        Vec3 from = owner.getEyePosition();
        Vec3 to = mob.position().add(0, mob.getBbHeight() * 0.55, 0);
        Vec3 heading = to.subtract(from).normalize();

        // TAG_HIT limits the strike to once per mark, even though draw sees ages 8 through 28.
        if (!data.getBoolean(TAG_HIT) && age >= RIPPLE_ARRIVAL_TICKS) {
            data.putBoolean(TAG_HIT, true);
            strike(level, mob, owner, heading);
        }

        if (age <= RIPPLE_ARRIVAL_TICKS) {
            // lead goes from 0 to 1 as the ripple travels; at age 4, for example, the head is
            // halfway between the owner's eyes and the mob.
            double lead = (double) age / RIPPLE_ARRIVAL_TICKS;
            Vec3 head = from.add(to.subtract(from).scale(lead));
            for (int i = 0; i < TRAIL_MOTES; i++) {
                Vec3 at = head.subtract(heading.scale(TRAIL_GAP * (i + 1)));
                // A mote is drawn only if it is no farther from the eyes than the head is. Because
                // it sits 2 blocks behind the head on the same line, this holds once the head is
                // at least 1 block out.
                if (at.distanceToSqr(from) <= head.distanceToSqr(from)) {
                    level.sendParticles(ParticleTypes.END_ROD, at.x, at.y, at.z, 1, 0, 0, 0, 0);
                }
            }
        }
    }
}
