package com.caldario.crycraft.event;

import com.caldario.crycraft.item.PolishingAbrasiveItem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Watches the main-hand item's damage from tick to tick. When the same item
 * loses exactly one point of durability and the off hand holds an abrasive
 * that can pay, there is a coin-flip chance that the abrasive takes the damage
 * instead and the main-hand item is repaired by that point.
 */
@EventBusSubscriber(modid = "crycraft")
public final class PolishingAbrasiveEvents {
    private static final String TAG_WATCH = "CryPolishWatch";
    private static final String TAG_WATCH_ITEM = "CryPolishWatchItem";

    private PolishingAbrasiveEvents() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        ItemStack main = player.getMainHandItem();
        ItemStack off = player.getOffhandItem();
        CompoundTag tag = player.getPersistentData();

        // Missing tags read as 0 and "", so the first tick never counts as a swing.
        int watch = tag.getInt(TAG_WATCH);
        String watchItem = tag.getString(TAG_WATCH_ITEM);
        // Items are compared by type, not by stack, so switching to another item of the same type
        // still counts as the same item.
        String currentItem = main.isEmpty() ? "" : main.getItem().toString();

        int swings = 0;
        if (!main.isEmpty() && watchItem.equals(currentItem)) {
            int delta = main.getDamageValue() - watch;
            // Only a gain of exactly one point counts. Repairs and larger jumps are ignored.
            if (delta == 1) swings = 1;
        }

        // Half the time the abrasive absorbs the damage, breaking once used up.
        if (swings > 0 && PolishingAbrasiveItem.canPay(off)
                && player.getRandom().nextFloat() < 0.5F) {
            off.setDamageValue(off.getDamageValue() + swings);
            // Once the abrasive reaches its maximum damage, one is removed from its stack.
            if (off.getDamageValue() >= off.getMaxDamage()) {
                off.shrink(1);
                player.getInventory().setChanged();
            }
            main.setDamageValue(main.getDamageValue() - swings);
        }

        // The baseline is saved every tick, including after a repair, so the restored value is
        // what the next tick compares against.
        tag.putInt(TAG_WATCH, main.isEmpty() ? 0 : main.getDamageValue());
        tag.putString(TAG_WATCH_ITEM, currentItem);
    }
}
