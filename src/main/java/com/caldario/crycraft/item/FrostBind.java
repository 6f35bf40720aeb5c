package com.caldario.crycraft.item;

import com.caldario.crycraft.entity.FriendlyTargets;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

/**
 * The frost bind. While it holds, every hostile mob within range of the
 * player is slowed, fatigued, kept fully frozen and bitten by frost damage
 * once a second. Lasts ten seconds.
 *
 * <b>Stomp</b> starts the ring: silver ripples sweep out over the ground to
 * the range edge, and the edge itself is drawn as a standing silver circle.
 *
 * State is a pair of per-player timestamps in the player's persistent data.
 */
public final class FrostBind {

    /** Reach of the bind, in blocks. */
    public static final double RANGE = 16.0;
    /** How long the binding holds, in seconds. */
    public static final int DURATION_SECONDS = 10;
    /**
     * 200 ticks at 20 ticks per second.
     */
    public static final int DURATION_TICKS = DURATION_SECONDS * 20;
    /** The stomp marker's hang distance from the player. */
    private static final double RING_RADIUS = 16.0;
    /** Ripple travel time, in ticks. */
    private static final int RIPPLE_TICKS = 40;
    /** Ripples start often at first, then settle to a slower beat. */
    private static final int RIPPLE_DENSE_INTERVAL = 8;
    private static final int RIPPLE_SPARSE_INTERVAL = 20;
    private static final int DENSE_TICKS = 100;
    /** Ground points around the ripple — a spaced ring, not a filled disc. */
    private static final int RING_POINTS = 48;
    /** Ground points around the hanging edge of the range. */
    private static final int EDGE_POINTS = 96;
    /** The edge redraws this often, so the marker reads as a held boundary. */
    private static final int EDGE_INTERVAL = 2;
    /** Freeze ticks applied to hostiles. */
    private static final int FROZEN_LEVEL = 200;
    /** Frostbite damage cadence, in ticks, and the power it hits with. */
    private static final int BEAT_TICKS = 20;
    private static final float BEAT_DAMAGE = 6.0F;
    private static final Vector3f SILVER = new Vector3f(0.88F, 0.94F, 1.0F);

    /** Per-player tag: game-time until the bind's frost holds. */
    private static final String TAG_BIND = "CryFrostbiteBind";
    /** Per-player tag: game-time of the last stomp (0 = clear). */
    private static final String TAG_RING = "CryFrostbiteRing";

    private FrostBind() {
    }

    public static String tagBind() {
        return TAG_BIND;
    }

    public static String tagRing() {
        return TAG_RING;
    }

    public static boolean active(Player player) {
        long until = player.getPersistentData().getLong(TAG_BIND);
        // 0 means never set, and a missing tag also reads as 0. The end is exclusive: at game time
        // == until the bind is already over.
        return until != 0L && player.level().getGameTime() < until;
    }

    /**
     * Starts the bind: sets the frost tag, freezes everything hostile in
     * range, plays the activation sound and burst, and starts the ring.
     */
    public static void activate(Player player) {
        if (!(player.level() instanceof ServerLevel level)) return;
        // This overwrites any earlier end, so activating again restarts the ten seconds rather
        // than adding to them.
        player.getPersistentData().putLong(TAG_BIND, level.getGameTime() + DURATION_TICKS);
        // Chill the whole range at once.
        frostEverything(level, player);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 0.9F, 0.7F);
        level.sendParticles(new DustParticleOptions(SILVER, 1.2F),
                player.getX(), player.getY() + 0.15, player.getZ(), 40, 1.2, 0.15, 1.2, 0.02);
        // The ring starts on the same tick and also lasts DURATION_TICKS, so ring and bind end
        // together unless stomp is called again on its own.
        stomp(level, player);
    }

    /**
     * Each tick while the bind is active: keeps the hostiles in range frozen
     * and, every six ticks, sheds snowflakes off them.
     */
    public static void update(Player player) {
        if (!(player.level() instanceof ServerLevel level) || !active(player)) return;
        // Re-freeze the bound hostiles every tick.
        frostEverything(level, player);
        // Snowflakes drift off every bound hostile.
        if (level.getGameTime() % 6L == 0L) {
            // Same cube-then-sphere test as frostEverything, so the snowflakes fall on exactly the
            // mobs being frozen. The player passed first is left out of the query.
            for (Entity entity : level.getEntities(player, player.getBoundingBox().inflate(RANGE))) {
                if (!(entity instanceof LivingEntity mob) || !mob.isAlive()
                        || !hostile(mob) || mob.distanceTo(player) > RANGE) continue;
                level.sendParticles(ParticleTypes.SNOWFLAKE,
                        mob.getX(), mob.getY() + mob.getBbHeight() * 0.6, mob.getZ(),
                        4, 0.3, 0.4, 0.3, 0.01);
            }
        }
    }

    /** Applies the bind's frost to every hostile in range. */
    private static void frostEverything(ServerLevel level, Player player) {
        for (Entity entity : level.getEntities(player, player.getBoundingBox().inflate(RANGE))) {
            if (!(entity instanceof LivingEntity mob) || !mob.isAlive()
                    || !hostile(mob) || mob.distanceTo(player) > RANGE) continue;
            // Slowness III, Mining Fatigue II and a full freeze.
            mob.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, DURATION_TICKS, 2, false, true));
            mob.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, DURATION_TICKS, 1, false, true));
            // Reset on every pass, so the freeze does not thaw while the mob stays in range.
            mob.setTicksFrozen(FROZEN_LEVEL);
            // The frost keeps biting: a light chip every beat, steady for as
            // long as the bind runs.
            if (level.getGameTime() % BEAT_TICKS == 0L) {
                // The beat follows the level clock, not the activation tick. Each time game time
                // is a multiple of 20, 6 damage lands, credited to the player. A mob held for the
                // whole bind takes about ten beats.
                mob.hurt(level.damageSources().indirectMagic(player, player), BEAT_DAMAGE);
            }
        }
    }

    private static boolean hostile(LivingEntity mob) {
        // Players never count. Of the rest, only Mob instances in the MONSTER category count, and
        // only if they pass the own-side check.
        if (mob instanceof Player) return false;
        if (FriendlyTargets.isOwnSide(null, mob)) return false;
        return mob instanceof Mob m && m.getType().getCategory() == MobCategory.MONSTER;
    }

    // ----------------------------------------------------------------- stomp

    /** Starts the ring at the current game time. */
    public static void stomp(ServerLevel level, Player player) {
        player.getPersistentData().putLong(TAG_RING, level.getGameTime());
    }

    // ------------------------------------------------------------- rendering

    /** Draws this tick's ring particles around a player. */
    public static void drawRing(ServerLevel level, Player player) {
        long start = player.getPersistentData().getLong(TAG_RING);
        long now = level.getGameTime();
        // Nothing is drawn when no stomp is recorded, when the start lies in the future, or when
        // 200 or more ticks have passed since the stomp.
        if (start == 0L || now < start || now >= start + DURATION_TICKS) return;
        long age = now - start;

        // The edge of the range, redrawn every other tick so it reads as a
        // solid boundary.
        if (age % EDGE_INTERVAL == 0) drawEdge(level, player);
        // A new ripple starts every 8 ticks for the first 100 ticks, then
        // every 20; each live one is drawn at its own age.
        for (long tick = 0; tick <= age; tick += tick < DENSE_TICKS ? RIPPLE_DENSE_INTERVAL : RIPPLE_SPARSE_INTERVAL) {
            // Ripples start at 0, 8, ..., 104, then at 124, 144, 164 and 184. Because drawRipple
            // drops ages above 40, at most six ripples show in the dense phase and three after it.
            drawRipple(level, player, age - tick);
        }
    }

    /** The range made visible: a standing silver circle at 16 blocks. */
    private static void drawEdge(ServerLevel level, Player player) {
        DustParticleOptions silver = new DustParticleOptions(SILVER, 1.3F);
        for (int i = 0; i < EDGE_POINTS; i++) {
            // 96 points on a 16-block circle sit about 1.05 blocks apart. Each point runs its own
            // ground scan of up to 20 blocks.
            double angle = 2 * Math.PI * i / EDGE_POINTS;
            double x = player.getX() + Math.cos(angle) * RANGE;
            double z = player.getZ() + Math.sin(angle) * RANGE;
            // Sit just above the ground at that point.
            level.sendParticles(silver, x, ground(level, player, x, z) + 0.1, z,
                    1, 0.0, 0.04, 0.0, 0.0);
        }
    }

    /** One sweep of the ring: a ripple racing out from the player to 16 blocks. */
    private static void drawRipple(ServerLevel level, Player player, long age) {
        // Ages 0 to 40 inclusive are drawn; after that the ripple has reached the edge.
        if (age < 0 || age > RIPPLE_TICKS) return;
        double t = age / (double) RIPPLE_TICKS;
        // Fast at first, slowing toward the edge.
        double eased = 1 - (1 - t) * (1 - t);
        // At t = 0.5 the eased value is 0.75, so the ripple is 12 blocks out. At t = 1 it reaches
        // the full 16.
        double radius = RANGE * eased;
        // The particles shrink as the ripple travels.
        DustParticleOptions at = new DustParticleOptions(
                new Vector3f(SILVER.x(), SILVER.y(), SILVER.z()),
                (float) (1.5 - 0.9 * t));
        // Particle size falls from 1.5 to 0.6 as the ripple travels. At full radius, 48 points
        // leave gaps of about 2 blocks.
        for (int i = 0; i < RING_POINTS; i++) {
            double angle = 2 * Math.PI * i / RING_POINTS;
            double x = player.getX() + Math.cos(angle) * radius;
            double z = player.getZ() + Math.sin(angle) * radius;
            level.sendParticles(at, x, ground(level, player, x, z) + 0.12, z,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * The ground height at a horizontal position: of the standable surfaces
     * from sixteen blocks below to three above the player's feet, the one
     * nearest the player's own height, or the player's height if none.
     */
    private static double ground(ServerLevel level, Player player, double x, double z) {
        int feet = Mth.floor(player.getY());
        int minY = level.getMinBuildHeight();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        double best = player.getY();
        double bestDistance = Double.MAX_VALUE;
        // Scans 20 layers, from 16 below the feet to 3 above. Layers at or below the minimum build
        // height are skipped.
        for (int dy = -16; dy <= 3; dy++) {
            int y = feet + dy;
            if (y <= minY) continue;
            pos.set(Mth.floor(x), y, Mth.floor(z));
            BlockState state = level.getBlockState(pos);
            // A surface counts as standable when its top face is sturdy and the block above has no
            // collision shape.
            if (!state.isFaceSturdy(level, pos, Direction.UP)) continue;
            BlockPos above = pos.above();
            if (!level.getBlockState(above).getCollisionShape(level, above).isEmpty()) continue;
            double surface = y + 1.0;
            double distance = Math.abs(surface - player.getY());
            // The comparison is strict and the scan runs upward, so on a tie the lower surface
            // wins.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = surface;
            }
        }
        // The 0.05 lift also applies to the fallback of the player's own height. Feet at 64.0 on a
        // block at y 63 give 64.05.
        return best + 0.05;
    }
}
