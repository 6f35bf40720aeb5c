/*
 * Server-side area attack fired by the refraction mirror. fire plays the sound and particle trail
 * through draw, then collects entities in a box around the player. It keeps living ones that are
 * not on the player's side and lie in front of the player's horizontal facing, and applies magic
 * damage, glowing and knockback to them. release and releaseFull only choose the radius, the flat
 * damage and the max-health share. The static shrieking flag is true only while the damage loop
 * runs, and code reached from those hurt calls can read it through shrieking().
 */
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
 * 折射之镜放出的咆哮：持镜人水平朝向前方范围内的非同阵营生物受到魔法伤害、发光并被击退；
 * 满蓄时范围更大，并按目标生命上限追加伤害。
 */
public final class RefractionMirrorFire {

    /** 金尘粒子的颜色。 */
    private static final Vector3f GOLD = new Vector3f(1.0f, 0.86f, 0.58f);

    /** 前方判定的点积下限；0 即身前半平面。 */
    private static final double CONE = 0.0;

    /** 水平击退强度。 */
    private static final double KNOCKBACK = 1.1;
    /** 发光效果持续刻数。 */
    private static final int GLOW_TICKS = 100;

    /** 普通释放的半径。 */
    private static final double PLAIN_RADIUS = 14.0;
    /** 普通释放的伤害。 */
    private static final float PLAIN_DAMAGE = 30.0f;

    /** 满蓄释放的半径。 */
    private static final double FULL_RADIUS = 20.0;
    /** 满蓄释放的基础伤害。 */
    private static final float FULL_DAMAGE = 40.0f;
    /** 满蓄时按目标生命上限追加的伤害比例。 */
    private static final float FULL_SHARE = 0.05f;

    /** 释放期间为 true。 */
    private static boolean shrieking;

    private RefractionMirrorFire() {
    }

    public static boolean shrieking() {
        return shrieking;
    }

    /** 普通释放。 */
    public static void release(Player player) {
        fire(player, PLAIN_RADIUS, PLAIN_DAMAGE, 0.0f);
    }

    /** 满蓄释放。 */
    public static void releaseFull(Player player) {
        fire(player, FULL_RADIUS, FULL_DAMAGE, FULL_SHARE);
    }

    private static void fire(Player player, double radius, float flat, float share) {
        // On a client level nothing happens, so callers may invoke this from either side.
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        draw(level, player, radius, share > 0.0f);
        Vec3 facing = player.getLookAngle();
        // The search area is a box, not a sphere, so horizontal corner targets up to about radius
        // times the square root of two away can be hit; the player itself is excluded.
        List<Entity> caught = level.getEntities(player, player.getBoundingBox().inflate(radius));
        shrieking = true;
        // The finally block resets the flag even if a hurt call throws, so it does not stay set.
        try {
            // 只打持镜人水平朝向前方的目标，同阵营的跳过
            for (Entity entity : caught) {
                if (!(entity instanceof LivingEntity victim) || !victim.isAlive()
                        || FriendlyTargets.isOwnSide(player, victim)) {
                    continue;
                }
                Vec3 to = new Vec3(victim.getX() - player.getX(), 0.0, victim.getZ() - player.getZ());
                Vec3 flatFacing = new Vec3(facing.x, 0.0, facing.z);
                // A target within 0.01 squared blocks horizontally of the player has no usable
                // direction and is skipped, and so is every target while the player looks straight
                // up or down.
                if (to.lengthSqr() < 1.0e-4 || flatFacing.lengthSqr() < 1.0e-4) {
                    continue;
                }
                // A dot product of at least 0 keeps targets within 90 degrees on either side of
                // the horizontal facing.
                if (to.normalize().dot(flatFacing.normalize()) < CONE) {
                    continue;
                }
                float inflicted = flat;
                if (share > 0.0f) {
                    // Example: a full release against a target with 100 max health deals 40 + 100
                    // × 0.05 = 45, while a plain release always deals 30.
                    inflicted += (float) victim.getAttributeValue(Attributes.MAX_HEALTH) * share;
                }
                victim.hurt(level.damageSources().indirectMagic(player, player), inflicted);
                victim.addEffect(new MobEffectInstance(MobEffects.GLOWING, GLOW_TICKS, 0, false, false, false));
                Vec3 shove = to.normalize();
                victim.push(shove.x * KNOCKBACK, 0.35, shove.z * KNOCKBACK);
                // hurtMarked makes the game send the new velocity to the client, so the shove
                // shows at once.
                victim.hurtMarked = true;
            }
        } finally {
            shrieking = false;
        }
    }

    /**
     * 播放音效并沿视线画出震波粒子；满蓄时另洒一片金尘。
     */
    private static void draw(ServerLevel level, Player player, double radius, boolean gold) {
        Vec3 facing = player.getLookAngle();
        Vec3 eye = player.getEyePosition();
        level.playSound(null, player.blockPosition(), SoundEvents.WARDEN_SONIC_BOOM,
                SoundSource.PLAYERS, 1.4f, 1.2f);
        // Places one shriek particle every half block from the eye along the look vector: 28
        // points for radius 14 and 40 for radius 20.
        for (double d = 0.5; d <= radius; d += 0.5) {
            Vec3 at = eye.add(facing.scale(d));
            level.sendParticles(CryCraftMod.REFRACTION_SHRIEK.get(), at.x, at.y, at.z, 1, 0, 0, 0, 0);
        }
        if (!gold) {
            return;
        }
        ParticleOptions dust = new DustParticleOptions(GOLD, 1.4f);
        // Gold dust lands at distances 0.5, 1.5 … 7.5, eight points of eight particles each, and
        // is capped at 8 blocks even for the 20-block release.
        for (double d = 0.5; d <= Math.min(radius, 8.0); d += 1.0) {
            Vec3 at = eye.add(facing.scale(d));
            level.sendParticles(dust, at.x, at.y, at.z, 8, 0.6, 0.6, 0.6, 0.0);
        }
        level.sendParticles(dust, eye.x + facing.x * 1.5, eye.y, eye.z + facing.z * 1.5,
                40, 1.0, 0.6, 1.0, 0.05);
    }
}
