package com.caldario.crycraft.event;

import com.caldario.crycraft.CryCraftMod;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Reverse burn: while the effect is on a player, fire damage is cancelled and instead heals
 * the player by up to 1.0, at most once per second.
 */
@EventBusSubscriber(modid = "crycraft")
public final class TorchPotatoEvents {

    /** At most this much healing per heal. */
    private static final float MAX_HEAL_PER_HIT = 1.0f;

    /** At most one heal per this many ticks. */
    private static final int HEAL_INTERVAL_TICKS = 20;

    /**
     * Keyed by player UUID and filled only on the server; entries are removed on logout.
     */
    private static final Map<UUID, Integer> LAST_HEAL = new HashMap<>();

    private TorchPotatoEvents() {
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide()) {
            return;
        }
        // A hit already cancelled elsewhere does not heal.
        if (event.isCanceled() || !player.hasEffect(CryCraftMod.REVERSE_BURN_EFFECT)) {
            return;
        }
        if (!event.getSource().is(DamageTypeTags.IS_FIRE)) {
            return;
        }
        float amount = event.getAmount();
        if (amount <= 0.0F) {
            return;
        }
        // Every fire hit is cancelled, even one that comes inside the cooldown and heals nothing.
        event.setCanceled(true);
        int now = player.tickCount;
        Integer lastHeal = LAST_HEAL.get(player.getUUID());
        // A tick count lower than the stored one, as on a fresh entity after respawn, heals at
        // once. Last heal at 100: tick 115 gives nothing, tick 120 heals.
        if (lastHeal == null || now < lastHeal || now - lastHeal >= HEAL_INTERVAL_TICKS) {
            // A 0.5 hit heals 0.5; a 4.0 hit heals 1.0.
            player.heal(Math.min(amount, MAX_HEAL_PER_HIT));
            LAST_HEAL.put(player.getUUID(), now);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        LAST_HEAL.remove(event.getEntity().getUUID());
    }
}
