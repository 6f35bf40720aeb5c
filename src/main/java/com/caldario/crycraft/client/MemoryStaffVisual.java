package com.caldario.crycraft.client;

import com.caldario.crycraft.CryCraftMod;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * tracks the memory staff's two-stage recall animation on the client.
 *
 * a recall window opens when the staff's cooldown starts and lasts {@link #RECALL_TICKS} ticks;
 * the animation reads the current stage via {@link #useStage}.
 */
@EventBusSubscriber(modid = "crycraft", value = Dist.CLIENT)
public final class MemoryStaffVisual {
    /** length of a recall window in world ticks. */
    private static final int RECALL_TICKS = 24;
    /** world ticks the bright flash lasts at the start of the window. */
    private static final int FLASH_TICKS = 4;

    /** stage 2.0 = flash (first FLASH_TICKS), 1.0 = swirl (the rest of the window), 0.0 = off. */
    private static final float STAGE_FLASH = 2f;
    private static final float STAGE_SWIRL = 1f;

    // end tick of each player's active window, and last-seen cooldown state per player.
    private static final Map<UUID, Long> RECALLING = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> COOLING = new ConcurrentHashMap<>();

    private MemoryStaffVisual() {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Player player = Minecraft.getInstance().player;
        // With no local player, both maps are cleared so no window or cooling state carries into
        // the next world.
        if (player == null) {
            COOLING.clear();
            RECALLING.clear();
            return;
        }
        long tick = player.level().getGameTime();
        boolean cooling = player.getCooldowns().isOnCooldown(CryCraftMod.MEMORY_STAFF.get());

        // cooldown just started: open a recall window
        if (cooling && !Boolean.TRUE.equals(COOLING.get(player.getUUID()))) {
            RECALLING.put(player.getUUID(), tick + RECALL_TICKS);
        }
        // Only the local player's UUID is ever stored, so useStage returns 0 for any other entity.
        COOLING.put(player.getUUID(), cooling);
        // drop expired windows
        RECALLING.entrySet().removeIf(e -> e.getValue() <= tick);
    }

    /** the entity's (or local player's) recall stage: {@link #STAGE_FLASH}, {@link #STAGE_SWIRL}, or 0. */
    public static float useStage(@Nullable Entity entity) {
        Entity target = entity != null ? entity : Minecraft.getInstance().player;
        if (target == null) return 0f;
        Long end = RECALLING.get(target.getUUID());
        if (end == null) return 0f;
        long remaining = end - target.level().getGameTime();
        if (remaining <= 0) return 0f;
        // remaining counts down from 24 to 1. Values 24..21 (4 ticks) give the flash, and 20..1
        // give the swirl.
        return remaining > RECALL_TICKS - FLASH_TICKS ? STAGE_FLASH : STAGE_SWIRL;
    }
}
