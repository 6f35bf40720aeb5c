package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.entity.CrystalProjectionEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Base for the refraction items: use folds out a pair of crystal projections beside the player, sneak-use recalls
 * them. At most two projections per owner at once. A sync countdown stored on the stack ({@code RealmSync}) and
 * counted down in {@code inventoryTick} gates the next fold; recalling clears it.
 */
public abstract class AbstractRefractionItem extends Item {
  private static final String TAG_SYNC = "RealmSync";

  protected AbstractRefractionItem(Item.Properties properties) {
    super(properties);
  }

  /** Translation key prefix for the tooltip and chat messages. */
  protected abstract String nameKey();

  /** Passed to each projection when it folds out. */
  protected abstract boolean foldsLowTier();

  /** Sync left on this stack, 0 once it's ready. */
  protected static int syncLeft(ItemStack stack) {
    // Negative stored values read as 0, meaning ready.
    return Math.max(0, ItemData.get(stack).getInt(TAG_SYNC));
  }

  private static void setSyncLeft(ItemStack stack, int ticks) {
    // At zero or below the key is removed, so a ready stack carries no sync entry.
    if (ticks <= 0) {
      ItemData.removeElement(stack, TAG_SYNC);
      return;
    }
    ItemData.edit(stack).putInt(TAG_SYNC, ticks);
  }

  /** Ticks → whole seconds, rounded up. */
  protected static int syncSeconds(int ticks) {
    // Rounded up: 100 gives 5, 21 gives 2, 0 gives 0.
    return Math.max(0, (ticks + 19) / 20);
  }

  @Override
  public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
    ItemStack stack = player.getItemInHand(hand);
    // The client only reports success; spawning and the stack data change happen on the server.
    if (level.isClientSide()) return InteractionResultHolder.sidedSuccess(stack, true);
    ServerLevel server = (ServerLevel) level;

    // Projections owned by this player within 64 blocks.
    var projections = server.getEntitiesOfClass(CrystalProjectionEntity.class,
        player.getBoundingBox().inflate(64), p -> p.isOwnedBy(player));

    // Sneak + use recalls.
    if (player.isShiftKeyDown()) return recall(stack, player, server, projections);

    // The limit is two — checked before the sync.
    if (projections.size() >= 2) {
      player.displayClientMessage(Component.translatable(nameKey() + ".chat.limit").withStyle(ChatFormatting.AQUA), true);
      return InteractionResultHolder.fail(stack);
    }

    int left = syncLeft(stack);
    if (left > 0) {
      player.displayClientMessage(Component.translatable(nameKey() + ".chat.syncing", syncSeconds(left))
          .withStyle(ChatFormatting.GRAY), true);
      return InteractionResultHolder.fail(stack);
    }

    int spawned = 0;
    // Side -1 and side 1 put one projection on each side of the player.
    for (int side : new int[] { -1, 1 }) {
      CrystalProjectionEntity p = CryCraftMod.CRYSTAL_PROJECTION.get().create(server);
      // A failed create skips that side, so fewer than two may fold out.
      if (p == null) continue;
      p.foldOut(player, side, foldsLowTier());
      server.addFreshEntity(p);
      spawned++;
    }
    // Nothing spawned means no sync, sound or cooldown.
    if (spawned == 0) return InteractionResultHolder.fail(stack);

    // Stores 100 ticks (5 s). inventoryTick lowers it by one on each call.
    setSyncLeft(stack, 100);
    server.playSound(null, player.blockPosition(), SoundEvents.ENDER_EYE_LAUNCH, SoundSource.PLAYERS, 0.8f, 1.2f);
    // An 8-tick item cooldown on top of the sync.
    player.getCooldowns().addCooldown(this, 8);
    return InteractionResultHolder.success(stack);
  }

  /** Sneaked use: collapses every owned projection and clears the sync. */
  private InteractionResultHolder<ItemStack> recall(ItemStack stack, Player player, ServerLevel server,
                                                    java.util.List<CrystalProjectionEntity> projections) {
    // With nothing to recall the sync is kept.
    if (projections.isEmpty()) {
      player.displayClientMessage(Component.translatable(nameKey() + ".chat.none").withStyle(ChatFormatting.GRAY), true);
      return InteractionResultHolder.fail(stack);
    }
    for (CrystalProjectionEntity projection : projections)
      projection.collapse(true);
    // Recall clears the sync, so the next fold is available at once.
    setSyncLeft(stack, 0);
    player.displayClientMessage(
        Component.translatable(nameKey() + ".chat.recalled").withStyle(ChatFormatting.AQUA), true);
    server.playSound(null, player.blockPosition(), SoundEvents.ILLUSIONER_MIRROR_MOVE, SoundSource.PLAYERS, 0.6f, 1.6f);
    return InteractionResultHolder.success(stack);
  }

  @Override
  public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    super.inventoryTick(stack, level, entity, slot, selected);
    if (level.isClientSide()) return;
    // Counted down server-side only, and only while the stack gets inventory ticks.
    int left = syncLeft(stack);
    if (left > 0) setSyncLeft(stack, left - 1);
  }

  @Override
  public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    int left = syncLeft(stack);
    if (left > 0)
      tooltip.add(Component.translatable(nameKey() + ".syncing", syncSeconds(left))
          .withStyle(ChatFormatting.GRAY));

    DescriptionTooltip.addLines(nameKey() + ".desc", tooltip);
  }
}
