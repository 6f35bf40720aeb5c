package com.caldario.crycraft.client;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

/**
 * An invisible player holding the Blood Claw in the main hand is not rendered at all, so the held
 * weapon does not give them away.
 */
@EventBusSubscriber(modid = "crycraft", value = Dist.CLIENT)
public final class BloodClawStealth {
    private BloodClawStealth() {
    }

    /** Skips rendering of hidden players. */
    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event) {
        // Covers every player this client renders, including the local one. Cancelling the Pre
        // event skips the whole model, armour and layers included.
        if (event.getEntity() instanceof Player player && isHidden(player)) {
            event.setCanceled(true);
        }
    }

    /** Invisible and holding the Blood Claw in the main hand. */
    public static boolean isHidden(Player player) {
        // Only the main hand counts; a claw in the off hand leaves the player drawn.
        return player.hasEffect(MobEffects.INVISIBILITY)
                && player.getMainHandItem().is(CryCraftMod.BLOOD_CLAW.get());
    }
}
