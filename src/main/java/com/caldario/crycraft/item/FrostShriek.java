package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.entity.FriendlyTargets;

import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * The frost shriek: a blast of sound along the player's sight line. Every
 * living thing within reach and ahead of the player, except the player's own
 * side, takes magic damage, glows, and is thrown back away from the player.
 */
public final class FrostShriek {

    /** Silver dust colour. */
    private static final Vector3f SILVER = new Vector3f(0.88F, 0.94F, 1.0F);

    /**
     * Minimum dot product between the horizontal look and the direction to a
     * target; 0 admits everything in the half-plane ahead of the player.
     */
    private static final double CONE = 0.0;
    /** Horizontal push strength. */
    private static final double KNOCKBACK = 1.1;
    /** Ticks of Glowing given to anything it hit. */
    private static final int GLOW_TICKS = 100;
    /** Reach of the shriek, in blocks. */
    private static final double RADIUS = 20;
    /**
     * Base damage of the blast; {@link #SHARE} of the target's maximum health
     * is added on top.
     */
    private static final float DAMAGE = 40F;
    /**
     * A 20-health target takes 40 + 1 = 41. A 100-health target takes 45.
     */
    private static final float SHARE = 0.05F;

    /** True while {@link #release} is dealing its damage. Same-thread only. */
    private static boolean shrieking;

    private FrostShriek() {
    }

    public static boolean shrieking() {
        return shrieking;
    }

    public static void release(Player player) {
        if (!(player.level() instanceof ServerLevel level)) return;
        // One visible burst of piercing silver force along the line of sight.
        draw(level, player);
        Vec3 look = player.getLookAngle();

        // Everything living within reach and ahead of the gaze is hit.
        List<Entity> caught = level.getEntities(player, player.getBoundingBox().inflate(RADIUS));
        // The flag is set only around the hits. The finally block resets it to false even if a hit
        // throws.
        shrieking = true;
        try {
        for (Entity entity : caught) {
            if (!(entity instanceof LivingEntity target) || !target.isAlive()) continue;
            if (FriendlyTargets.isOwnSide(player, target)) continue;
            if (target.distanceToSqr(player) > RADIUS * RADIUS) continue;

            // Only what lies ahead moves, measured in the horizontal so
            // looking up or down does not narrow the arc.
            Vec3 flat = new Vec3(target.getX() - player.getX(), 0, target.getZ() - player.getZ());
            Vec3 flatLook = new Vec3(look.x, 0, look.z);
            // A target straight above or below, or a gaze straight up or down, has no horizontal
            // direction. Such a target is skipped: no hit and no push.
            if (flat.lengthSqr() < 1.0E-4 || flatLook.lengthSqr() < 1.0E-4) continue;
            // With CONE at 0 the arc reaches 90 degrees to each side. A target exactly abeam (dot
            // 0) still counts.
            if (flat.normalize().dot(flatLook.normalize()) < CONE) continue;

            float total = DAMAGE + (float) target.getAttributeValue(Attributes.MAX_HEALTH) * SHARE;
            target.hurt(level.damageSources().indirectMagic(player, player), total);
            // Glowing lasts 5 s with ambient, particles and icon all off.
            target.addEffect(new MobEffectInstance(MobEffects.GLOWING, GLOW_TICKS, 0, false, false, false));

            // Thrown straight away from the player with a small lift.
            Vec3 away = flat.normalize();
            // The push adds 1.1 of horizontal speed along the unit away vector, plus 0.35 upward,
            // to the current motion.
            target.push(away.x * KNOCKBACK, 0.35, away.z * KNOCKBACK);
            target.hurtMarked = true; // carry the push on to the client
        }
        } finally {
            shrieking = false;
        }
    }

    /** The shriek itself: a line of particles from the eyes out to the reach. */
    private static void draw(ServerLevel level, Player player) {
        Vec3 look = player.getLookAngle();
        Vec3 eye = player.getEyePosition();

        level.playSound(null, player.blockPosition(), SoundEvents.WARDEN_SONIC_BOOM,
                SoundSource.PLAYERS, 1.4F, 1.35F);
        // Shriek particles every half block along the sight line.
        for (double d = 0.5; d <= RADIUS; d += 0.5) {
            // Half-block steps give 40 points from 0.5 to 20 blocks. Blocks are not checked, so
            // the line passes through walls.
            Vec3 at = eye.add(look.scale(d));
            level.sendParticles(CryCraftMod.FROST_SHRIEK.get(),
                    at.x, at.y, at.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
        // Thick silver dust over the first eight blocks, and a burst at the mouth.
        ParticleOptions silver = new DustParticleOptions(SILVER, 1.4F);
        // d runs 0.5, 1.5, ..., 7.5: 8 points of 10 dust each.
        for (double d = 0.5; d <= Math.min(RADIUS, 8.0); d++) {
            Vec3 at = eye.add(look.scale(d));
            level.sendParticles(silver, at.x, at.y, at.z, 10, 0.6, 0.6, 0.6, 0.0);
        }
        // Only the look's x and z are used, so the burst stays at eye height and moves closer when
        // looking up or down.
        level.sendParticles(silver, eye.x + look.x * 1.5, eye.y, eye.z + look.z * 1.5,
                46, 1.0, 0.6, 1.0, 0.05);
    }
}
