/*
 * Routes NeoForge events to the FriendlyWarden, NoiseCancel and ForgivenessItem helpers. On server
 * ticks, Wardens go to FriendlyWarden.tick, players to NoiseCancel.tick and every mob to
 * NoiseCancel.draw. A Warden is a Mob, so in one tick it reaches both its own branch and the mob
 * branch. The damage handlers rescale or cancel blows whose source is a friendly Warden, clear its
 * drops, and cancel strikes between players and those they forgave. Both LivingIncomingDamageEvent
 * handlers run on every blow, so either one can cancel it.
 */
package com.caldario.crycraft.event;

import com.caldario.crycraft.entity.FriendlyWarden;
import com.caldario.crycraft.item.ForgivenessItem;
import com.caldario.crycraft.item.NoiseCancel;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "crycraft")
public final class FriendlyWardenEvents {
  private FriendlyWardenEvents() {
  }

  @SubscribeEvent
  public static void onEntityTick(EntityTickEvent.Post event) {
    if (event.getEntity() instanceof Warden warden && !warden.level().isClientSide()) {
      FriendlyWarden.tick(warden);
    }
    if (event.getEntity() instanceof Player player && !player.level().isClientSide()) {
      NoiseCancel.tick(player);
    }
    // Matching on ServerLevel both skips the client side and supplies the server level that draw
    // takes.
    if (event.getEntity() instanceof Mob mob && mob.level() instanceof ServerLevel server) {
      NoiseCancel.draw(server, mob);
    }
  }

  // A friendly Warden's blow from beyond 4 blocks is set to a fixed amount; a blow that FriendlyWarden
  // reports as landed deals nothing.
  @SubscribeEvent
  public static void onBlowLanded(LivingDamageEvent.Pre event) {
    if (!(event.getSource().getEntity() instanceof Warden warden) || !FriendlyWarden.isFriendly(warden)) {
      return;
    }
    if (!(event.getEntity() instanceof LivingEntity target)) {
      return;
    }
    // The distance is measured once and shared by the reach test and the landed check.
    double distance = warden.distanceTo(target);
    if (distance > FriendlyWarden.MELEE_REACH) {
      event.getContainer().setNewDamage(FriendlyWarden.BOOM_DAMAGE);
    }
    // This check runs after the reach override, so a landed blow ends at zero even when it came
    // from beyond reach. For example, a target past MELEE_REACH is first set to BOOM_DAMAGE, and
    // then set to 0 if landed returns true.
    if (FriendlyWarden.landed(warden, target, distance)) {
      event.getContainer().setNewDamage(0);
    }
  }

  // A friendly Warden may only hurt hostile monsters; damage it deals to anything else is cancelled.
  @SubscribeEvent
  public static void onIncomingDamage(LivingIncomingDamageEvent event) {
    DamageSource source = event.getSource();
    if (source.getEntity() instanceof Warden warden && FriendlyWarden.isFriendly(warden)) {
      // Players are not Mobs, so a friendly Warden's hits on players are always cancelled. Among
      // mobs, only those whose type is in the MONSTER category take the damage; a zombie passes, a
      // cow does not.
      if (event.getEntity() instanceof LivingEntity target
          && !(target instanceof Mob mob && mob.getType().getCategory() == MobCategory.MONSTER)) {
        event.setCanceled(true);
      }
    }
  }

  // A friendly Warden drops nothing on death.
  @SubscribeEvent
  public static void onDrops(LivingDropsEvent event) {
    if (event.getEntity() instanceof Warden warden && FriendlyWarden.isFriendly(warden)) {
      event.getDrops().clear();
    }
  }

  // Blows between a player and anyone that player has forgiven are cancelled, in both directions.
  @SubscribeEvent
  public static void onForgivenStrike(LivingIncomingDamageEvent event) {
    if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) {
      return;
    }
    // First direction: the attacker is looked up against the defending player's UUID.
    if (event.getEntity() instanceof Player defender
        && ForgivenessItem.isForgivenBy(attacker, defender.getUUID())) {
      event.setCanceled(true);
      // Returning here skips the second lookup once the blow is already cancelled.
      return;
    }
    // Second direction: the struck entity is looked up against the attacking player's UUID, so
    // hits on non-player targets can be cancelled too.
    if (attacker instanceof Player striker && ForgivenessItem.isForgivenBy(event.getEntity(), striker.getUUID())) {
      event.setCanceled(true);
    }
  }
}
