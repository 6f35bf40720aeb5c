package com.caldario.crycraft.event;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

/**
 * Extra emerald drops for kills made by a player under the Oasis Hunter effect.
 */
@EventBusSubscriber(modid = "crycraft")
public final class DateCakeEvents {

    /** Chance that an Oasis Hunter kill drops an extra emerald. */
    private static final float EMERALD_CHANCE = 0.1F;

    private DateCakeEvents() {
    }

    /** Boost emerald loot while the Oasis Hunter status is in effect. */
    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        // getEntity is the causing entity, so a player's arrow kill also qualifies.
        if (!(event.getSource().getEntity() instanceof Player humanAttacker)) {
            return;
        }
        if (!humanAttacker.hasEffect(CryCraftMod.OASIS_HUNTER_EFFECT)) {
            return;
        }
        if (!(event.getEntity().level() instanceof ServerLevel level)) {
            return;
        }
        // nextFloat is in [0, 1), so this passes 10% of the time. A kill adds at most one extra
        // emerald.
        if (humanAttacker.getRandom().nextFloat() >= EMERALD_CHANCE) {
            return;
        }
        LivingEntity dead = event.getEntity();
        // The emerald spawns where the killed entity stood.
        event.getDrops().add(new ItemEntity(level, dead.getX(), dead.getY(), dead.getZ(), new ItemStack(Items.EMERALD)));
    }
}
