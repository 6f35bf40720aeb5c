package com.caldario.crycraft.event;

import com.caldario.crycraft.entity.PrismTridentEntity;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/** The thrown Prism Trident strikes for a flat 10, except when its copy value is 0. */
@EventBusSubscriber(modid = "crycraft")
public final class PrismTridentDamage {
    private PrismTridentDamage() {}

    private static final float THROWN_DAMAGE = 10.0F;

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        Entity direct = event.getSource().getDirectEntity();
        // Only the trident itself as the direct source counts, not its thrower.
        if (!(direct instanceof PrismTridentEntity trident)) return;
        // A copy value of COPY_NONE keeps the incoming amount.
        if (trident.getCopy() == PrismTridentEntity.COPY_NONE) return;
        // Replaces whatever amount came in with a flat 10.
        event.setAmount(THROWN_DAMAGE);
    }
}
