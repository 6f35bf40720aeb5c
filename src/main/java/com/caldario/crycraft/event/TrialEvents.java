package com.caldario.crycraft.event;

import com.caldario.crycraft.item.TrialTracking;
import com.caldario.crycraft.item.Trials;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Forwards game events to {@link TrialTracking}.
 */
@EventBusSubscriber(modid = "crycraft")
public final class TrialEvents {

    /** Last tracked position per player, compared against on the next tick in {@link #onPlayerTick}. */
    private static final Map<UUID, Vec3> LAST_POSITION = new HashMap<>();

    private TrialEvents() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Only server players; Trials.beginTick then runs once for each such player on every tick.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Start this tick's trial bookkeeping.
        Trials.beginTick();
        // Once per second.
        if (player.level().getGameTime() % 20 == 0) {
            // Game-time based, so every player's second falls on the same ticks (0, 20, 40 and so
            // on).
            TrialTracking.onSecond(player);
        }
        // Report the movement since the last tick.
        Vec3 now = player.position();
        // put returns the previous position, so the first tick after joining reports no movement.
        Vec3 before = LAST_POSITION.put(player.getUUID(), now);
        // A teleport reports as one move from the old spot to the new one.
        if (before != null) {
            TrialTracking.onMoved(player, before, now);
        }
        // Crop scan every 4 ticks.
        if (player.level().getGameTime() % 4 == 0) {
            // Every 4 ticks is 5 scans a second.
            TrialTracking.onCropScan(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLeave(PlayerEvent.PlayerLoggedOutEvent event) {
        // Removing the position stops a rejoin from reporting a move from where the player left.
        LAST_POSITION.remove(event.getEntity().getUUID());
        TrialTracking.forget(event.getEntity());
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Credit the kill to the player holding the mob's kill credit.
        if (!(event.getEntity() instanceof Mob killed)) {
            return;
        }
        // Only Mob deaths count, and only when the kill credit is a player.
        Player killer = killed.getKillCredit() instanceof Player p ? p : null;
        if (killer != null) {
            TrialTracking.onKill(killed, killer);
        }
    }

    /** Server level ticks are forwarded to {@link TrialTracking}. */
    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Runs once for each server level, every dimension included.
        if (event.getLevel() instanceof ServerLevel level) {
            TrialTracking.onLevelTick(level);
        }
    }

    /** Incoming damage to server players is forwarded to {@link TrialTracking}. */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Every incoming hit to a server player is forwarded, whatever the damage type.
        if (event.getEntity() instanceof ServerPlayer player) {
            TrialTracking.onHurt(player, event.getSource());
        }
    }
}
