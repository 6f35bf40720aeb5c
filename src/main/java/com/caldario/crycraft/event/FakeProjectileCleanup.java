package com.caldario.crycraft.event;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Tracks arrows marked as fake and discards them after a short lifespan. Fake projectiles
 * cannot be picked up and should never linger as ordinary arrows.
 */
@EventBusSubscriber(modid = "crycraft")
public final class FakeProjectileCleanup {

    /**
     * 200 ticks, which is 10 seconds at 20 ticks per second.
     */
    private static final long LIFESPAN_TICKS = 200L;

    private static final Map<UUID, Long> FAKE_PROJECTILES = new ConcurrentHashMap<>();

    private FakeProjectileCleanup() {}

    /**
     * Marks a freshly-fired arrow as fake, forbids pickup and arms the despawn timer.
     */
    public static void markFake(AbstractArrow arrow) {
        Level level = arrow.level();
        arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        // Stores the game tick at which the arrow expires, keyed by UUID alone with no level
        // attached.
        FAKE_PROJECTILES.put(arrow.getUUID(), level.getGameTime() + LIFESPAN_TICKS);
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Returns early on the client, and when nothing is tracked.
        if (event.getLevel().isClientSide || FAKE_PROJECTILES.isEmpty()) {
            return;
        }
        long now = event.getLevel().getGameTime();
        ServerLevel level = (ServerLevel) event.getLevel();
        // Every server level scans the whole map on its tick. An expired entry is kept for the
        // level that holds the arrow, and removed once no loaded level holds it.
        FAKE_PROJECTILES.entrySet().removeIf(entry -> {
            // Entries that have not expired are kept for a later tick.
            if (entry.getValue() > now) {
                return false;
            }
            Entity entity = level.getEntity(entry.getKey());
            if (entity != null) {
                entity.discard();
                return true;
            }
            for (ServerLevel other : level.getServer().getAllLevels()) {
                if (other.getEntity(entry.getKey()) != null) {
                    return false;
                }
            }
            return true;
        });
    }
}
