package com.caldario.crycraft.event;

import com.caldario.crycraft.entity.FriendlyWarden;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Makes a companion Warden's kills credit the owner.
 *
 * <p>{@code onIncoming} sets the victim's last hurt-by-player to the owner when an owned Warden damages it.
 *
 * <p>{@code onDrops} clears the drops of a friendly Warden when it dies.
 */
@EventBusSubscriber(modid = "crycraft")
public final class WardenKillCredit {
  private WardenKillCredit() {}

  @SubscribeEvent
  public static void onIncoming(LivingIncomingDamageEvent event) {
    Entity attacker = event.getSource().getEntity();
    // Any Warden passes here; ownership is checked next.
    if (!(attacker instanceof net.minecraft.world.entity.monster.warden.Warden warden)) return;

    Player owner = FriendlyWarden.ownerOf(warden);
    // Wardens without an owner leave kill credit as it is.
    if (owner == null) return;

    // Credit the owner so the victim counts as a player kill.
    event.getEntity().setLastHurtByPlayer(owner);
  }

  @SubscribeEvent
  public static void onDrops(LivingDropsEvent event) {
    // Only friendly Wardens lose their drops; wild ones drop normally.
    if (FriendlyWarden.isFriendly(event.getEntity()))
      event.getDrops().clear();
  }
}
