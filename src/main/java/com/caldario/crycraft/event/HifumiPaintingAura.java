package com.caldario.crycraft.event;

import com.caldario.crycraft.entity.HifumiPaintingEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The Hifumi painting's aura. Every player within 123 blocks (horizontally) of
 * any placed {@link HifumiPaintingEntity} carries Luck 1127, refreshed every
 * 10 ticks; the effect is removed once the player is no longer in range.
 */
@EventBusSubscriber(modid = "crycraft")
public final class HifumiPaintingAura {
    private HifumiPaintingAura() {}

    private static final int REFRESH_INTERVAL_TICKS = 10; // twice a second

    private static final double AURA_RADIUS = 123.0;

    private static final int LUCK_AMPLIFIER = 1126; // amplifier 1126 = level 1127
    /**
     * Refreshed every 10 ticks and re-granted at 40 or fewer remaining, so the 60-tick effect goes
     * 60, 50, 40 and is re-granted. It never lapses while the player is in range.
     */
    private static final int DURATION_TICKS = 60; // 3 seconds
    private static final int REFRESH_BELOW_TICKS = 40; // re-grant once the remaining duration drops to this

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Server side only.
        if (player.level().isClientSide || player.tickCount % REFRESH_INTERVAL_TICKS != 0) return;

        if (isNearPainting(player)) {
            grantLuck(player);
        } else {
            takeLuck(player);
        }
    }

    private static boolean isNearPainting(Player player) {
        if (!(player.level() instanceof ServerLevel server)) return false;
        double px = player.getX();
        double pz = player.getZ();
        double radiusSqr = AURA_RADIUS * AURA_RADIUS;
        // Scans every entity in the player's level on each check. Distance is horizontal only, so
        // a painting at any height counts.
        for (Entity entity : server.getAllEntities()) {
            if (!(entity instanceof HifumiPaintingEntity)) continue;
            double dx = entity.getX() - px;
            double dz = entity.getZ() - pz;
            if (dx * dx + dz * dz <= radiusSqr) return true;
        }
        return false;
    }

    /** Re-adds the effect only when it is missing or about to run out. */
    private static void grantLuck(Player player) {
        MobEffectInstance current = player.getEffect(MobEffects.LUCK);
        // Skips only when the aura's own Luck still has more than 40 ticks left.
        if (current != null && current.getAmplifier() == LUCK_AMPLIFIER && current.getDuration() > REFRESH_BELOW_TICKS) {
            return;
        }
        player.addEffect(new MobEffectInstance(MobEffects.LUCK, DURATION_TICKS, LUCK_AMPLIFIER));
    }

    /** Only removes a Luck effect with the aura's amplifier and at most its duration. */
    private static void takeLuck(Player player) {
        MobEffectInstance current = player.getEffect(MobEffects.LUCK);
        // The duration limit leaves alone a same-amplifier Luck lasting longer than 60 ticks,
        // which the aura never grants.
        if (current != null && current.getAmplifier() == LUCK_AMPLIFIER && current.getDuration() <= DURATION_TICKS) {
            player.removeEffect(MobEffects.LUCK);
        }
    }
}
