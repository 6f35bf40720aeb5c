package com.caldario.crycraft.event;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.block.CrystalClusterBlock;
import com.caldario.crycraft.item.VoidBlackHoleInventory;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Harvest handling for the void pickaxe. While it mines, it lends itself silk touch for a single tick (unless it
 * already has fortune, except on crystal clusters), and if the player holds a Void Black Hole in the offhand, the
 * drops of the broken block are stored straight into it.
 */
@EventBusSubscriber(modid = "crycraft")
public final class VoidPickaxeHarvest {
  /** UUID → game time the enchant was borrowed at. Memory-only. */
  private static final Map<UUID, Long> BORROWED_SILK_TOUCH = new ConcurrentHashMap<>();
  /** UUID → the tool stack the enchant was lent to. Memory-only. */
  private static final Map<UUID, ItemStack> BORROWED_TOOL = new ConcurrentHashMap<>();
  /** UUID → break location + time; spawned drops are matched to a recent break by distance. */
  private static final Map<UUID, BreakSite> BREAKS = new ConcurrentHashMap<>();

  /** Squared block distance within which a spawned item counts as the drop of a break. */
  private static final double DROP_RADIUS_SQR = 4.0;
  /** Ticks after a break during which its drops can still be claimed. */
  private static final long CLAIM_WINDOW_TICKS = 1L;

  private VoidPickaxeHarvest() {}

  private record BreakSite(ResourceKey<Level> dimension, BlockPos pos, long gameTime) {}

  // ── 借精准采集 / lend silk touch ──────────────────────────────────────────
  // Lend silk touch for anything not fortuned, so whole blocks drop.

  @SubscribeEvent(priority = EventPriority.HIGHEST)
  public static void onBlockBreak(BlockEvent.BreakEvent event) {
    // Only server players are handled, so client-side breaks never lend the enchant or record a
    // break.
    if (!(event.getPlayer() instanceof ServerPlayer serverPlayer)) return;
    ItemStack held = serverPlayer.getMainHandItem();
    if (!held.is(CryCraftMod.VOID_PICKAXE.get())) return;

    // The enchant goes on at break time so the block's drops are rolled with silk touch;
    // onPlayerTick strips it again on a later tick.
    borrowSilkTouch(serverPlayer, held, event.getState().getBlock() instanceof CrystalClusterBlock);
    // Recorded only with a black hole in the offhand. One entry per player, so a newer break
    // replaces the older one.
    if (hasOffhandBlackHole(serverPlayer))
      BREAKS.put(serverPlayer.getUUID(), new BreakSite(serverPlayer.level().dimension(),
          event.getPos().immutable(), serverPlayer.level().getGameTime()));
  }

  /** Lends silk touch only when the tool isn't already carrying **either** enchant -- except the crystal block, where fortune is ignored. */
  private static void borrowSilkTouch(ServerPlayer player, ItemStack tool, boolean harvestingCrystal) {
    Holder<Enchantment> silk = player.level().registryAccess().holderOrThrow(Enchantments.SILK_TOUCH);
    Holder<Enchantment> fortune = player.level().registryAccess().holderOrThrow(Enchantments.FORTUNE);
    // No loan is recorded here, so reclaimSilkTouch returns early and leaves a real silk touch in
    // place.
    if (EnchantmentHelper.getItemEnchantmentLevel(silk, tool) > 0) return; // never overwrite an existing silk touch
    if (!harvestingCrystal && EnchantmentHelper.getItemEnchantmentLevel(fortune, tool) > 0) return;
    tool.enchant(silk, 1);
    // The loan tick; onPlayerTick reclaims once game time has moved past it.
    BORROWED_SILK_TOUCH.put(player.getUUID(), player.level().getGameTime());
    BORROWED_TOOL.put(player.getUUID(), tool);
  }

  /**
   * Strip the borrowed silk touch and forget the loan. Returns early (doing nothing) when nothing is owed.
   */
  public static void reclaimSilkTouch(Player player, ItemStack stack) {
    // Removing first makes a repeat call a no-op.
    BORROWED_TOOL.remove(player.getUUID());
    if (BORROWED_SILK_TOUCH.remove(player.getUUID()) == null) return; // nothing lent to this player

    Holder<Enchantment> silk = player.level().registryAccess().holderOrThrow(Enchantments.SILK_TOUCH);
    // Setting the level to 0 drops the enchant from the stack.
    if (stack.getEnchantments().getLevel(silk) > 0)
      EnchantmentHelper.updateEnchantments(stack, m -> m.set(silk, 0));
  }

  // ── 拾取 / pick up ─────────────────────────────────────────────────────────

  @SubscribeEvent
  public static void onItemJoin(EntityJoinLevelEvent event) {
    // The empty check lets every entity join skip the loop when no break is pending.
    if (event.getLevel().isClientSide() || BREAKS.isEmpty() ||
        !(event.getEntity() instanceof ItemEntity itemEntity)) return;

    ServerLevel serverLevel = (ServerLevel) event.getLevel();
    long now = serverLevel.getGameTime();

    for (var entry : BREAKS.entrySet()) {
      BreakSite breakSite = entry.getValue();
      if (!breakSite.dimension().equals(serverLevel.dimension())) continue;
      // Break at tick 100 means items joining at tick 100 or 101 can be claimed, and none after
      // that.
      if (now - breakSite.gameTime() > CLAIM_WINDOW_TICKS) continue;

      // 4.0 squared means within 2 blocks of the broken block's position.
      if (itemEntity.blockPosition().distSqr(breakSite.pos()) > DROP_RADIUS_SQR) continue;
      Player player = serverLevel.getServer().getPlayerList().getPlayer(entry.getKey());
      // The offhand is checked again because it may have changed since the break.
      if (player == null || !hasOffhandBlackHole(player)) continue;

      ItemStack drop = itemEntity.getItem();
      ItemStack loose = store(player, drop);
      // store returns the very same instance when nothing fit, so this is an identity check.
      if (loose == drop) continue; // nothing stored — try the next break

      itemEntity.setItem(loose);
      // Fully stored: cancelling keeps the emptied item entity out of the world.
      if (loose.isEmpty()) event.setCanceled(true);
      // A drop is claimed by one break only.
      return;
    }
  }

  @SubscribeEvent
  public static void onPlayerTick(PlayerTickEvent.Post event) {
    if (event.getEntity().level().isClientSide) return;

    // Once a tick has passed since the loan, strip the borrowed enchant from the lent tool and forget the loan.
    UUID id = event.getEntity().getUUID();
    Long borrowedAt = BORROWED_SILK_TOUCH.get(id);
    // Strictly greater: a loan made at tick 100 is stripped on the first tick at 101 or later.
    if (borrowedAt != null && event.getEntity().level().getGameTime() > borrowedAt)
      reclaimSilkTouch(event.getEntity(), BORROWED_TOOL.get(id));

    // Drops breaks older than 4 ticks. This runs on every player's tick and prunes every player's
    // entries.
    BREAKS.entrySet()
        .removeIf(e -> event.getEntity().level().getGameTime() - e.getValue().gameTime() > CLAIM_WINDOW_TICKS * 4);
  }

  // ── 囤积 / into the hole ───────────────────────────────────────────────────

  private static boolean hasOffhandBlackHole(Player player) {
    return player.getOffhandItem().is(CryCraftMod.VOID_BLACK_HOLE.get());
  }

  /** Puts the drop into the offhand black hole; returns the leftover, or the same stack when nothing fit. */
  private static ItemStack store(Player player, ItemStack stack) {
    ItemStack holeStack = player.getOffhandItem();
    // The offhand is checked again, so a swapped item returns the drop untouched.
    if (!holeStack.is(CryCraftMod.VOID_BLACK_HOLE.get())) return stack;

    VoidBlackHoleInventory inventory = new VoidBlackHoleInventory(holeStack, player.level().registryAccess());
    // Inserting a copy leaves the original stack unchanged when nothing fits.
    ItemStack remaining = inventory.insert(stack.copy());
    // An equal count means nothing went in. Returning the original instance is how the caller
    // detects that.
    if (remaining.getCount() == stack.getCount()) return stack; // hole full
    // Saved only when something was stored.
    inventory.save();
    return remaining;
  }
}
