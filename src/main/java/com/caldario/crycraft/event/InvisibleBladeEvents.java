package com.caldario.crycraft.event;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.item.InvisibleBladeItem;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Damage gamble for hits dealt with the Invisible Blade in the main hand:
 *  - critical hit (falling, airborne, not climbing/in water/passenger/blind/sprinting):
 *    50% chance of +9 damage, otherwise the hit deals nothing;
 *  - non-critical hit: 50% chance of +4.5 damage.
 *
 * <p>The self-repair lives in
 * {@link InvisibleBladeItem#repair}: {@link #onPlayerTick} calls it for each
 * player every 20th tick.
 */
@EventBusSubscriber(modid = "crycraft")
public final class InvisibleBladeEvents {
    private InvisibleBladeEvents() {}

    /** Bonus added on a lucky critical hit. */
    private static final float BASE_DAMAGE = 9.0f;
    /** Bonus added on a lucky non-critical hit. */
    private static final float FLAT_BONUS = 4.5f;
    /**
     * nextFloat is in [0, 1), so a value below 0.5 is an even chance.
     */
    private static final float CHANCE = 0.5f;

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // The source's entity is the responsible one, not the direct one, so projectiles count if
        // the shooter holds the blade.
        if (!(event.getSource().getEntity() instanceof Player attacker)) return;
        if (!attacker.getMainHandItem().is(CryCraftMod.INVISIBLE_BLADE.get())) return;
        if (attacker.level().isClientSide()) return;

        float amount = event.getAmount();
        if (isCritical(attacker)) {
            if (attacker.getRandom().nextFloat() < CHANCE) {
                // Example: a 7-damage critical becomes 16.
                event.setAmount(amount + BASE_DAMAGE);
            } else {
                // Otherwise the hit deals no damage.
                event.setAmount(0f);
            }
        } else if (attacker.getRandom().nextFloat() < CHANCE) {
            // Example: a 7-damage normal hit becomes 11.5. Otherwise the amount is unchanged.
            event.setAmount(amount + FLAT_BONUS);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide) return;
        // Repairs once a second per player, phased by each player's tickCount.
        if (player.tickCount % 20 != 0) return;
        InvisibleBladeItem.repair(player);
    }

    /**
     * Vanilla-like critical condition: falling, airborne (!onGround), not
     * climbing on scaffolding/vines/ladder, not in water, not riding, not
     * blind, not sprinting.
     */
    private static boolean isCritical(Player p) {
        // A fall distance above zero means the player is descending.
        return p.fallDistance > 0.0f
            && !p.onGround()
            && !p.onClimbable()
            && !p.isInWater()
            && !p.isPassenger()
            && !p.hasEffect(MobEffects.BLINDNESS)
            && !p.isSprinting();
    }
}
