package com.caldario.crycraft.event;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.item.BloodClawItem;
import com.caldario.crycraft.item.GoldLightBowItem;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The server-side heartbeat of the blood claw — dash and overload wiring.
 * The sword's own rules live in {@link BloodClawItem}; the bow's volley lives
 * in {@link GoldLightBowItem}. This ticks them on and adds the claw's
 * main-hand hit perks: backstab and overload crits, armour handling while
 * dashing or overloaded, and lifesteal.
 */
@EventBusSubscriber(modid = "crycraft")
public final class BloodClawEvents {
    /** The attacker must be on the target's back hemisphere (dot &lt; 0). */
    private static final double BACKSTAB_COS = 0.0; // 90° half-angle
    /** Under overload, armour reduction is kept at this fraction. */
    private static final float FLOW_ARMOR_KEPT = 0.5f;
    /** Overload multiplies the lifesteal by this. */
    private static final float FLOW_LIFESTEAL_MULT = 1.2f;

    private BloodClawEvents() {}

    /** Ticks the claw dash, the bow volley and the overload announcement. */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // These run on both sides; watchOverload returns early on the client.
        BloodClawItem.tickDash(event.getEntity());
        GoldLightBowItem.tickVolley(event.getEntity());
        watchOverload(event.getEntity());
    }

    /**
     * Announces overload the first tick it turns on and the first tick it
     * turns off — and nothing in between.
     */
    private static void watchOverload(Player player) {
        if (player.level().isClientSide()) return;
        boolean flow = BloodClawItem.isOverloaded(player);
        UUID id = player.getUUID();
        // Absent means off, so only players currently overloaded keep an entry.
        boolean was = OVERLOAD_OPEN.getOrDefault(id, false);
        if (was == flow) return;
        if (flow) OVERLOAD_OPEN.put(id, true);
        else OVERLOAD_OPEN.remove(id);
        // Runs only when the state changed since the last tick, once per switch.
        BloodClawItem.announceOverload(player, flow);
    }

    /**
     * Keyed by player UUID; entries are removed when overload ends.
     */
    private static final Map<UUID, Boolean> OVERLOAD_OPEN = new ConcurrentHashMap<>();

    /**
     * Main-hand claw hit perks:
     * <ul>
     *   <li>A backstab or overload makes the hit a crit (×1.5 damage), unless
     *       the hit already meets the vanilla crit conditions.</li>
     *   <li>During a dash, armour is fully ignored.</li>
     *   <li>During overload, armour protects at half value.</li>
     *   <li>The attacker heals 30% of the damage, doubled for backstabs and
     *       ×1.2 under overload.</li>
     * </ul>
     */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof Player player)) return;
        if (!player.getMainHandItem().is(CryCraftMod.BLOOD_CLAW.get())) return;
        if (player.level().isClientSide()) return;
        if (!(event.getEntity() instanceof LivingEntity target)) return;

        float damage = event.getAmount();
        boolean backstab = isFromBehind(player, target);
        boolean pendingCrit = isAlreadyCritical(player);
        boolean flow = BloodClawItem.isOverloaded(player);

        // Skipped when a vanilla crit already applies, so the ×1.5 is never stacked: 8 damage
        // becomes 12.
        if ((backstab || flow) && !pendingCrit) {
            damage *= 1.5f;
        }

        // A dash wins over overload; the modifier returns the armour reduction, so 0 means armour
        // blocks nothing.
        if (BloodClawItem.isDashing(player)) {
            event.getContainer().addModifier(DamageContainer.Reduction.ARMOR,
                    (container, current) -> 0.0F);
        } else if (flow) {
            // Halves what armour would block: a reduction of 6 becomes 3.
            event.getContainer().addModifier(DamageContainer.Reduction.ARMOR,
                    (container, current) -> current * FLOW_ARMOR_KEPT);
        }
        event.setAmount(damage);

        // Lifesteal: backstab doubles it, overload adds 20%.
        float hit = 0.3f * (backstab ? 2f : 1f);
        if (flow) hit *= FLOW_LIFESTEAL_MULT;
        player.heal(damage * hit);
    }

    /**
     * "Attacking from behind": the dot of the target's forward unit vector and
     * the normalised (attacker - target) direction is negative — i.e. the
     * attacker sits on the back hemisphere.
     */
    private static boolean isFromBehind(Player player, LivingEntity target) {
        // Pitch 0 gives the target's horizontal facing; the attacker direction still includes
        // height.
        Vec3 facing = Vec3.directionFromRotation(0f, target.getYRot());
        Vec3 toAttacker = player.position().subtract(target.position());
        // With both at the same spot (within 0.01 blocks) there is no direction to normalise, so
        // it is not a backstab.
        if (toAttacker.lengthSqr() < 1.0e-4) return false;
        double dot = facing.normalize().dot(toAttacker.normalize());
        // Exactly side-on (dot 0) does not count as behind.
        return dot < BACKSTAB_COS;
    }

    /**
     * Does this hit already meet the vanilla crit conditions? Falling, not on
     * the ground, no ladder, no water, no riding, not blind, not sprinting.
     */
    private static boolean isAlreadyCritical(Player player) {
        // fallDistance above zero means the player is on the way down.
        return player.fallDistance > 0f
                && !player.onGround()
                && !player.onClimbable()
                && !player.isInWater()
                && !player.isPassenger()
                && !player.hasEffect(MobEffects.BLINDNESS)
                && !player.isSprinting();
    }
}
