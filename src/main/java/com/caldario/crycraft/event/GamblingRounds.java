/*
 * Copies three compound tags from the old player's persistent data onto the new player entity when
 * a player is cloned. Each key is copied only if present.
 */
package com.caldario.crycraft.event;

import net.minecraft.nbt.CompoundTag;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "crycraft")
public final class GamblingRounds {
  private GamblingRounds() {
  }

  // Carries the gambling rounds and photo-buyer data over to the respawned player.
  @SubscribeEvent
  public static void onClone(PlayerEvent.Clone event) {
    CompoundTag old = event.getOriginal().getPersistentData();
    if (old.contains("crycraft_gambling_rounds")) {
      // copy() gives the new player its own tag, so later edits do not touch the discarded
      // entity's data.
      event.getEntity().getPersistentData().put("crycraft_gambling_rounds", old.getCompound("crycraft_gambling_rounds").copy());
    }
    // An absent key is skipped rather than written as an empty compound.
    if (old.contains("crycraft_photo_buyer_groups")) {
      event.getEntity().getPersistentData().put("crycraft_photo_buyer_groups", old.getCompound("crycraft_photo_buyer_groups").copy());
    }
    if (old.contains("crycraft_custom_photo_buyer_trades")) {
      event.getEntity().getPersistentData().put("crycraft_custom_photo_buyer_trades", old.getCompound("crycraft_custom_photo_buyer_trades").copy());
    }
  }
}
