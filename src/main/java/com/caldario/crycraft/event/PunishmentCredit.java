package com.caldario.crycraft.event;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Credits wither damage on a marked mob to the player who caused it: while the mark is
 * still valid, each wither hit sets that player as the mob's last attacker.
 */
@EventBusSubscriber(modid = "crycraft")
public final class PunishmentCredit {
    /** Grace period added after the given duration runs out. */
    private static final long SLACK_TICKS = 40;
    /**
     * Keyed by mob UUID, so each mob holds one mark and a later remember replaces the earlier
     * caster. An entry is only removed when a wither hit arrives after expiry.
     */
    private static final Map<UUID, Mark> MARKS = new ConcurrentHashMap<>();

    private PunishmentCredit() {
    }

    private record Mark(UUID caster, long until) {
    }

    /** Remembers the caster for the mob for the given number of ticks plus a grace period. */
    public static void remember(Mob mob, Player caster, int ticks) {
        // Example: at game time 1000 with ticks 200, the mark lasts until 1240.
        MARKS.put(mob.getUUID(), new Mark(
                caster.getUUID(), mob.level().getGameTime() + ticks + SLACK_TICKS));
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide() || !event.getSource().is(DamageTypes.WITHER)) {
            return;
        }
        Mark mark = MARKS.get(victim.getUUID());
        if (mark == null) {
            return;
        }
        // Expiry is checked lazily, on the first wither hit after the deadline.
        if (victim.level().getGameTime() > mark.until()) {
            MARKS.remove(victim.getUUID());
            return;
        }
        // If the caster can't be resolved in this level, no credit is given, but the mark stays.
        Player caster = victim.level().getPlayerByUUID(mark.caster());
        if (caster != null) {
            victim.setLastHurtByPlayer(caster);
        }
    }
}
