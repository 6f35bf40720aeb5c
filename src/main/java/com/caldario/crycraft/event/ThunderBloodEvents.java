package com.caldario.crycraft.event;

import com.caldario.crycraft.entity.ImbuementStrikeEntity;
import com.caldario.crycraft.item.ThunderBlood;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;

/**
 * Thunder-blood (贤者拥抱): while it is up, projectiles do not hit the player and the player
 * takes no knockback. A living attacker that damages the player is struck back with a
 * lightning strike, magic damage (20 + 10% of its max HP), 30 seconds of slowness III and fire.
 */
@EventBusSubscriber(modid = "crycraft")
public final class ThunderBloodEvents {

    private ThunderBloodEvents() {}

    /** True while a retaliation strike is being dealt. Same-thread only. */
    private static boolean striking;

    /** Projectile impacts on the player are cancelled. */
    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (!(event.getRayTraceResult() instanceof EntityHitResult hit)) {
            return;
        }
        if (hit.getEntity() instanceof Player player && ThunderBlood.isUp(player)) {
            // Only the server cancels the impact.
            if (player.level().isClientSide()) {
                return;
            }
            // A cancelled impact means the projectile's hit is not processed against the player.
            event.setCanceled(true);
        }
    }

    /** Any attack that lands anyway triggers the retaliation strike. */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        if (player.level().isClientSide() || !ThunderBlood.isUp(player)) {
            return;
        }
        // getEntity is the responsible entity, such as a shooter, so a projectile that still lands
        // strikes back at its shooter; self-damage never triggers it.
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)
                || attacker == player) {
            return;
        }
        if (player.level() instanceof ServerLevel level && !striking) {
            // The incoming damage itself is not changed; the player still takes it. The strike
            // hurts the attacker, whose own Thunder Blood must not answer it, or two such players
            // strike each other without end.
            striking = true;
            try {
                strikeBack(level, player, attacker);
            } finally {
                striking = false;
            }
        }
    }

    private static void strikeBack(ServerLevel level, Player player, LivingEntity attacker) {
        Vec3 at = attacker.position();
        // A strike effect from four blocks above the attacker down to it.
        Vec3 from = at.add(0, 4.0, 0);
        level.addFreshEntity(new ImbuementStrikeEntity(level, from, at));
        // Then a visual bolt, the damage, slowness, fire and sparks.
        skyBolt(level, attacker);
        // 20 plus 10% of max health: 20 max health gives 22 damage, 200 gives 40.
        attacker.hurt(level.damageSources().indirectMagic(player, player),
                20.0F + attacker.getMaxHealth() * 0.10F);
        // 600 ticks (30 s) at amplifier 2, which is Slowness III.
        attacker.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 30 * 20, 2, false, true));
        // 100 ticks of fire, never shortening a longer burn already on the attacker.
        attacker.setRemainingFireTicks(Math.max(attacker.getRemainingFireTicks(), 100));
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, at.x, at.y + 0.5, at.z,
                20, 0.4, 0.6, 0.4, 0.2);
    }

    /**
     * A visual-only lightning bolt dropped onto the given entity's block position.
     */
    public static void skyBolt(ServerLevel level, Entity at) {
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        // create can return null, in which case no bolt is spawned.
        if (bolt == null) {
            return;
        }
        // The bolt lands at the bottom centre of the block the entity stands in.
        bolt.moveTo(Vec3.atBottomCenterOf(BlockPos.containing(at.position())));
        // A visual-only bolt deals no damage and starts no fire.
        bolt.setVisualOnly(true);
        level.addFreshEntity(bolt);
    }

    /**
     * No knockback for a player while Thunder-blood is up.
     */
    @SubscribeEvent
    public static void onKnockBack(LivingKnockBackEvent event) {
        // Zero-strength knockback is skipped.
        if (event.getStrength() <= 0) {
            return;
        }
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide()) {
            return;
        }
        if (ThunderBlood.isUp(player)) {
            event.setCanceled(true); // no knockback
        }
    }

    /** The projectile of an impact event. */
    public static Projectile stopped(ProjectileImpactEvent event) {
        return event.getProjectile();
    }
}
