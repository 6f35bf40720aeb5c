/*
 * Gives the Frostbite item its server-side behaviour. When its holder is hit while the item's
 * window is open, the blow is halved, the window closes, a flash ending FLASH_TICKS ahead is set
 * and FrostShriek is released. A separate per-player tick updates FrostBind and draws its ring.
 */
package com.caldario.crycraft.event;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.item.FrostBind;
import com.caldario.crycraft.item.FrostShriek;
import com.caldario.crycraft.item.FrostbiteItem;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "crycraft")
public final class FrostbiteEvents {
  private FrostbiteEvents() {
  }

  // While Frostbite's window is open, the next blow to its holder is halved, the window closes and the
  // shriek is released. Skipped while a shriek is in progress.
  @SubscribeEvent
  public static void onIncomingDamage(LivingIncomingDamageEvent event) {
    if (FrostShriek.shrieking() || !(event.getEntity() instanceof Player player) || player.level().isClientSide()) {
      return;
    }
    ItemStack frost = held(player);
    if (frost.isEmpty()) {
      return;
    }
    // Game time is read once, so the window test and the flash end use the same tick.
    long now = player.level().getGameTime();
    if (!FrostbiteItem.windowOpen(frost, now)) {
      return;
    }
    // For example, an 8.0 blow becomes 4.0.
    event.setAmount(event.getAmount() * 0.5F);
    // With the window closed, later blows go through at full strength until FrostbiteItem opens it
    // again.
    FrostbiteItem.close(frost);
    FrostbiteItem.flash(frost, now + FrostbiteItem.FLASH_TICKS);
    FrostShriek.release(player);
    // With a null player, the sound goes to every nearby player, the holder included.
    player.level().playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_HIT, SoundSource.PLAYERS, 0.9F, 1.6F);
  }

  // Updates the frost bind every server tick and draws its ring.
  @SubscribeEvent
  public static void onPlayerTick(PlayerTickEvent.Post event) {
    Player player = event.getEntity();
    if (player.level().isClientSide()) {
      return;
    }
    FrostBind.update(player);
    if (player.level() instanceof ServerLevel server) {
      FrostBind.drawRing(server, player);
    }
  }

  /**
   * The main hand wins when both hands hold Frostbite. When neither does, ItemStack.EMPTY is
   * returned, which the caller tests with isEmpty.
   */
  private static ItemStack held(Player player) {
    ItemStack main = player.getMainHandItem();
    if (main.is(CryCraftMod.FROSTBITE.get())) {
      return main;
    }
    ItemStack off = player.getOffhandItem();
    return off.is(CryCraftMod.FROSTBITE.get()) ? off : ItemStack.EMPTY;
  }
}
