/*
 * Holds the tick schedule of the summoning beacon's return ceremony and the pure functions that
 * turn a tick count into beam height, whiteness, brightness and colour, offering lift and fade,
 * and spark positions, plus helpers that play its sounds and send its particles. Every timing
 * function takes the same elapsed count and reads the same constants, so changing one moment moves
 * every curve that depends on it. Beam values cover ticks 1 to BEAM_FADE_AFTER, the offering lifts
 * and fades from LIFT_AFTER to VANISH_AFTER, and the sparks close in from SPARK_AFTER to
 * RING_AFTER.
 */
package com.caldario.crycraft.block;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.item.CrystalFamilies;
import com.caldario.crycraft.item.TrialKind;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Timings and effects of the beacon's return ceremony. All moments are ticks
 * since the ceremony began.
 */
public final class ReturnCeremony {

    private ReturnCeremony() {
    }

    /** Length of the whole ceremony. */
    public static final int TICKS = 170;
    /** The beam has reached full height. */
    public static final int BEAM_RISE_AFTER = 12;
    /** The beam has turned fully white. */
    public static final int BEAM_BRIGHT_AFTER = 32;
    /** The beam has faded out. */
    public static final int BEAM_FADE_AFTER = 48;
    /** The offering starts to rise. */
    public static final int LIFT_AFTER = 48;
    /** The offering has fully risen and faded out. */
    public static final int VANISH_AFTER = 88;

    public static final int GAP_TICKS = 12;

    /** The sparks start spiralling in. */
    public static final int SPARK_AFTER = 100;
    /** The sparks have reached the centre. */
    public static final int RING_AFTER = 136;
    public static final int RESONATE_AFTER = 140;
    public static final int TREASURE_AFTER = 142;
    public static final int SETTLE_AFTER = 160;

    public static final double OFFERING_HEIGHT = 1.5;
    public static final double TREASURE_HEIGHT = 1.0;

    /** Radius the sparks start their spiral from. */
    public static final double GATHER_REACH = 3.0;

    public static final int SPARK_COUNT = 320;
    public static final float KNOCK = 1.4F;
    private static final double SPIRAL_TURNS = 3.2;
    private static final double SPIRAL_RATE = 2.4;
    public static final int SURFACE_COLOUR = 12575999;
    public static final float SURFACE_SCALE = 0.85F;

    /**
     * True only on the exact tick, so an effect tied to a moment fires once as the count passes it
     * and never again, even if later ticks are checked.
     */
    public static boolean at(int elapsed, int moment) {
        return elapsed == moment;
    }

    /** How far the offering has risen, eased from 0 to 1 between the lift and the vanish. */
    public static double liftFraction(int elapsed) {
        // The checks run top to bottom: nothing at zero or below, full height from VANISH_AFTER
        // on, and still grounded up to LIFT_AFTER.
        if (elapsed <= 0) {
            return 0.0;
        }
        if (elapsed >= VANISH_AFTER) {
            return 1.0;
        }
        if (elapsed <= LIFT_AFTER) {
            return 0.0;
        }
        double linear = (elapsed - LIFT_AFTER) / (double) (VANISH_AFTER - LIFT_AFTER);
        // Smoothstep over the 40-tick lift. At tick 68 linear is 0.5 and the result is 0.5. At
        // tick 58 linear is 0.25, giving 0.0625 × 2.5 = 0.156.
        return linear * linear * (3.0 - 2.0 * linear);
    }

    public static float offeringAlpha(int elapsed) {
        // Fully opaque from tick 1 through LIFT_AFTER, invisible at zero or below.
        if (elapsed <= LIFT_AFTER) {
            return elapsed > 0 ? 1.0F : 0.0F;
        }
        if (elapsed >= VANISH_AFTER) {
            return 0.0F;
        }
        double linear = (elapsed - LIFT_AFTER) / (double) (VANISH_AFTER - LIFT_AFTER);
        // A plain linear fade, unlike the eased lift, so at tick 68 alpha is 0.5 while the lift
        // fraction is also 0.5, but at tick 58 alpha is 0.75.
        return (float) (1.0 - linear);
    }

    /** Where one spark sits relative to the block, spiralling in from {@link #GATHER_REACH}. */
    public static Vec3 sparkOffset(int index, int elapsed, RandomSource random) {
        // Bearing, height, speed, turning direction and rate are drawn in this fixed order, so a
        // spark's path depends only on the state of the random source handed in.
        double bearing = random.nextDouble() * Math.PI * 2.0;
        double height = (random.nextDouble() - 0.5) * 0.35;
        double speed = 0.7 + random.nextDouble() * 0.6;
        double turn = random.nextDouble() < 0.5 ? 1.0 : -1.0;
        double rate = 0.8 + random.nextDouble() * 0.6;
        double span = Math.max(1, RING_AFTER - SPARK_AFTER);
        // Speed stretches time over the 36-tick span. With speed 1 at tick 118, progress is 0.5,
        // eased is 0.25 and the radius is 2.25. With speed 1.3, progress reaches 1 near tick 128
        // and clamps, so that spark stays at the centre.
        double progress = Mth.clamp((elapsed - SPARK_AFTER) / span * speed, 0.0, 1.0);
        double seconds = (elapsed - SPARK_AFTER) / 20.0;
        double eased = progress * progress;
        double radius = GATHER_REACH * (1.0 - eased);
        // The angle grows with real seconds. With rate 1, SPIRAL_RATE gives 2.4 full turns per
        // second, and turn picks clockwise or anticlockwise.
        double wound = bearing + turn * rate * SPIRAL_RATE * seconds * Math.PI * 2.0;
        return new Vec3(Math.cos(wound) * radius, TREASURE_HEIGHT + height, Math.sin(wound) * radius);
    }

    /** The trial's treasure, or the family's empowered crystal when it has none. */
    public static ItemStack treasure(ServerLevel level, BlockPos pos, TrialKind trial) {
        ItemStack treasure = trial.treasure();
        // Falls back to the family's empowered crystal whenever the trial's own treasure stack is
        // empty.
        return treasure.isEmpty() ? CrystalFamilies.empoweredOf(trial.family()) : treasure;
    }

    public static void resonate(Level level, BlockPos pos) {
        if (level instanceof ServerLevel server) {
            // A null player sends both sounds to every nearby listener. The second sound is
            // quieter and higher-pitched, layered over the first.
            server.playSound(null, pos, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.0F, 1.2F);
            server.playSound(null, pos, SoundEvents.RESPAWN_ANCHOR_DEPLETE.value(), SoundSource.BLOCKS,
                    0.8F, 1.6F);
        }
    }

    public static void beamRises(Level level, BlockPos pos) {
        if (level instanceof ServerLevel server) {
            server.playSound(null, pos, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.0F, 0.85F);
        }
    }

    public static void ringParticles(ServerLevel level, BlockPos pos) {
        // Forty-eight points around a circle. The radius steps through 0.35, 0.45, 0.55 and 0.65
        // every four points, which gives a ragged ring just above the block's floor.
        for (int step = 0; step < 48; step++) {
            double bearing = step / 48.0 * Math.PI * 2.0;
            double radius = 0.35 + step % 4 * 0.1;
            level.sendParticles(ParticleTypes.END_ROD, pos.getX() + 0.5 + Math.cos(bearing) * radius,
                    pos.getY() + 0.15, pos.getZ() + 0.5 + Math.sin(bearing) * radius, 1, 0.0, 0.02, 0.0, 0.0);
        }
    }

    public static void sparkParticle(ServerLevel level, Vec3 at) {
        // One particle with no spread and no speed, so it appears exactly at the computed spark
        // position.
        level.sendParticles(ParticleTypes.END_ROD, at.x, at.y, at.z, 1, 0.0, 0.0, 0.0, 0.0);
    }

    /** Dust rising off the top face, from the centre and the four corners, each spot by chance. */
    public static void surfaceParticles(ServerLevel level, BlockPos pos, RandomSource random) {
        double[][] spots = {{0.5, 0.5}, {0.2, 0.2}, {0.8, 0.2}, {0.2, 0.8}, {0.8, 0.8}};
        for (double[] spot : spots) {
            // Each of the five spots passes with a 45% chance on every call. A passing spot sends
            // SURFACE_BURST particles just above the top face at y + 1.04.
            if (random.nextFloat() <= 0.45F) {
                level.sendParticles(SURFACE, pos.getX() + spot[0], pos.getY() + 1.04, pos.getZ() + spot[1],
                        SURFACE_BURST, (random.nextDouble() - 0.5) * 0.1, SURFACE_LIFT,
                        (random.nextDouble() - 0.5) * 0.1, 0.02);
            }
        }
    }

    public static boolean beamVisible(int elapsed) {
        // Ticks 1 through 48 inclusive.
        return elapsed > 0 && elapsed <= BEAM_FADE_AFTER;
    }

    /**
     * Float overload for fractional tick times. It only clamps at the top, so at 6.0 linear is 0.5
     * and the result is 0.5.
     */
    public static float beamRise(float elapsed) {
        if (elapsed >= BEAM_RISE_AFTER) {
            return 1.0F;
        }
        float linear = elapsed / BEAM_RISE_AFTER;
        return linear * linear * (3.0F - 2.0F * linear);
    }

    public static float beamRise(int elapsed) {
        if (elapsed <= 0) {
            return 0.0F;
        }
        if (elapsed >= BEAM_RISE_AFTER) {
            return 1.0F;
        }
        float linear = elapsed / (float) BEAM_RISE_AFTER;
        return linear * linear * (3.0F - 2.0F * linear);
    }

    public static float beamWhiteness(float elapsed) {
        // Linear from BEAM_RISE_AFTER to BEAM_BRIGHT_AFTER. At tick 22 the result is 0.5.
        if (elapsed <= BEAM_RISE_AFTER) {
            return 0.0F;
        }
        if (elapsed >= BEAM_BRIGHT_AFTER) {
            return 1.0F;
        }
        return (elapsed - BEAM_RISE_AFTER) / (float) (BEAM_BRIGHT_AFTER - BEAM_RISE_AFTER);
    }

    public static float beamWhiteness(int elapsed) {
        if (elapsed <= BEAM_RISE_AFTER) {
            return 0.0F;
        }
        if (elapsed >= BEAM_BRIGHT_AFTER) {
            return 1.0F;
        }
        return (elapsed - BEAM_RISE_AFTER) / (float) (BEAM_BRIGHT_AFTER - BEAM_RISE_AFTER);
    }

    /** Brightens while the beam rises, then fades out towards {@link #BEAM_FADE_AFTER}. */
    public static float beamBrightness(int elapsed) {
        // Starts at 0.35 plus a sliver of the rise curve, reaches 1.0 by tick 12 and holds it
        // through tick 32. It then falls linearly, to 0.5 at tick 40 and to 0 from tick 48.
        if (elapsed > 0 && elapsed < BEAM_FADE_AFTER) {
            if (elapsed <= BEAM_BRIGHT_AFTER) {
                return 0.35F + 0.65F * beamRise(elapsed);
            }
            float linear = (elapsed - BEAM_BRIGHT_AFTER) / (float) (BEAM_FADE_AFTER - BEAM_BRIGHT_AFTER);
            return 1.0F - linear;
        }
        return 0.0F;
    }

    public static int familyColour(TrialKind trial) {
        // Alpha is masked off, as in beamColour, so only the RGB channels remain.
        return CrystalFamilies.colorOf(trial.family()) & 0xFFFFFF;
    }

    /** The family colour blended towards white by {@link #beamWhiteness(float)}. */
    public static int beamColour(TrialKind trial, float elapsed) {
        int base = CrystalFamilies.colorOf(trial.family()) & 0xFFFFFF;
        float white = beamWhiteness(elapsed);
        int red = base >> 16 & 0xFF;
        int green = base >> 8 & 0xFF;
        int blue = base & 0xFF;
        // Each channel moves towards 255 by the whiteness fraction. A red of 64 at whiteness 0.5
        // becomes round(159.5) = 160.
        red = Math.round(red + (255 - red) * white);
        green = Math.round(green + (255 - green) * white);
        blue = Math.round(blue + (255 - blue) * white);
        return red << 16 | green << 8 | blue;
    }

    /**
     * Although declared after the methods, this is a static field built at class initialisation,
     * and it reads the compile-time constants SURFACE_COLOUR and SURFACE_SCALE.
     */
    public static final ParticleOptions SURFACE =
            new DustParticleOptions(Vec3.fromRGB24(SURFACE_COLOUR).toVector3f(), SURFACE_SCALE);
    public static final double SURFACE_LIFT = 0.045;
    public static final int SURFACE_BURST = 3;

    /** Logs the id of every registered particle type. */
    public static void listParticles() {
        // Every registry id is gathered onto one space-separated log line.
        StringBuilder line = new StringBuilder();
        for (Map.Entry<ResourceKey<ParticleType<?>>, ParticleType<?>> entry
                : BuiltInRegistries.PARTICLE_TYPE.entrySet()) {
            line.append(entry.getKey().location()).append(' ');
        }
        CryCraftMod.LOGGER.info("PARTICLE-CHOICES {}", line);
    }

    /** Holds an item entity in place: no gravity, no motion, no damage, no pickup. */
    public static void freeze(ItemEntity item) {
        item.setNoGravity(true);
        // With gravity off and motion zeroed, the entity stays where it was placed.
        item.setDeltaMovement(Vec3.ZERO);
        // 32767 is the pickup delay vanilla treats as never counting down. setNeverPickUp below
        // sets that state too.
        item.setPickUpDelay(32767);
        item.setInvulnerable(true);
        item.setNeverPickUp();
    }
}
