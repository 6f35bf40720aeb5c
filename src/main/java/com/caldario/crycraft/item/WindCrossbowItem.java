package com.caldario.crycraft.item;

import com.caldario.crycraft.client.FlowingName;
import com.caldario.crycraft.client.TooltipLines;
import com.caldario.crycraft.entity.FakeArrowEntity;
import com.caldario.crycraft.event.FakeProjectileCleanup;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class WindCrossbowItem extends Item implements FlowingNameItem {
  /** Fixed arrow launch speed. */
  private static final float ARROW_SPEED = 2.9F;
  private static final double ARROW_DAMAGE = 4.0;
  private static final float PAIR_SPREAD = 5.0F;
  /** How far along its own heading each arrow's spawn is pushed, blocks. */
  private static final double MUZZLE_OFFSET = 1.25;
  /** Effectively held until released. */
  private static final int USE_DURATION = 72_000;
  /** Minimum ticks between two plain uses. */
  private static final int SINGLE_SHOT_TICKS = 4;

  private static final int PAIR_CYCLE = 8;
  private static final double MUZZLE_ARC = 0.5;       // sideways spawn offset scale, blocks
  // === 台风吹 typhoon spiral ===
  private static final int SPIRAL_PAIRS = 5;          // wind-line pairs = 10 arrows
  /**
   * 8 × 4 = 32 ticks per spiral period.
   */
  private static final int SPIRAL_TICKS = PAIR_CYCLE * 4; // 32 ticks = spiral period
  private static final int SPIRAL_SPACING = 5;        // ticks between pair releases
  private static final int SPIRAL_START = 5;          // tick of the first pair release in a period
  private static final int CLOCK_POSITIONS = 12;      // positions around the clock face
  private static final float CLOCK_SPREAD = 18.0F;    // aim offset at each position, degrees
  private static final int CLOCK_START = 2;           // clock position of the first pair
  private static final int PAIR_SECOND_AT = 3;

  // === 台风吹 flourish ===
  private static final int CYCLONE_COOLDOWN_TICKS = 100; // 5 seconds
  /** Single-shot cadence marker: the game-time tick another Wind shot is allowed. */
  private static final String TAG_NEXT_SHOT = "CryTyphoonNextShot";

  /** Name gradient stops. */
  private static final int TAIFENG_0 = 0x98EBA6;
  private static final int TAIFENG_1 = 0x96CCF2;
  private static final int TAIFENG_2 = 0xE6F6FF;
  private static final int TAIFENG_3 = 0x96CCF2;
  private static final int TAIFENG_4 = 0x98EBA6;

  public WindCrossbowItem(Properties properties) {
    super(properties);
  }

  @Override
  public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
    ItemStack stack = player.getItemInHand(hand);

    // Sneak = 台风吹 flourish with its own 5s cooldown.
    if (player.isShiftKeyDown()) {
      return callCyclone(level, player, stack);
    }

    // Plain use = start holding, gated on the server to one start per SINGLE_SHOT_TICKS.
    if (!singleShotReady(level, player, stack)) {
      return InteractionResultHolder.fail(stack);
    }
    if (!level.isClientSide) {
      // The mark is set when holding starts, so the next start is allowed 4 game ticks later.
      markShotFired(level, stack);
    }
    player.startUsingItem(hand);
    return InteractionResultHolder.consume(stack);
  }

  /**
   * While held, each 32-tick period releases five arrow pairs, one every 5 ticks starting at
   * tick 5, each pair at the next clock position and mirrored through the centre.
   * Arrows are spawned on the server only.
   */
  @Override
  public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remainingTicks) {
    if (!(user instanceof Player player)) return;
    // The use duration counts down from 72000, so held is the number of ticks since holding began.
    int held = getUseDuration(stack, user) - remainingTicks;
    int cycle = held / SPIRAL_TICKS;
    int into = held % SPIRAL_TICKS;
    int after = into - SPIRAL_START;
    // Pairs release at ticks 5, 10, 15, 20 and 25 of each period. Ticks 26–31 stay silent before
    // the period restarts.
    if (after < 0 || after % SPIRAL_SPACING != 0) return;
    int pair = after / SPIRAL_SPACING;
    // Tick 30 would be a sixth pair, so it is dropped.
    if (pair >= SPIRAL_PAIRS) return;
    int position = (CLOCK_START + pair) % CLOCK_POSITIONS;
    // Each of the 12 clock positions is 30°. Example: held 47 gives tick 15 into the period, pair
    // 2, position 4, 120°.
    float clockRadians = (float) (position * (Math.PI / 6));
    float yawOffset = (float) Math.cos(clockRadians) * CLOCK_SPREAD;
    // Position 2 (60°): the yaw offset is cos 60° × 18 = 9 and the pitch offset is −sin 60° × 18 ≈
    // −15.6. The second arrow gets −9 and +15.6.
    float pitchOffset = -(float) Math.sin(clockRadians) * CLOCK_SPREAD;
    // Offsets are computed on both sides, but only the server spawns arrows.
    if (level.isClientSide) return;
    looseArrow(level, player, yawOffset, pitchOffset, clockRadians, FakeArrowEntity.KIND_WIND);
    // The second arrow's clock angle is shifted by π, so its sideways spawn offset mirrors the
    // first.
    looseArrow(level, player, -yawOffset, -pitchOffset, clockRadians + (float) Math.PI,
        FakeArrowEntity.KIND_WIND);
  }

  /**
   * The single-shot gate. Server: game time against the stack's persistent next-shot
   * mark. Client: always allowed.
   */
  private boolean singleShotReady(Level level, Player player, ItemStack stack) {
    if (level.isClientSide) return true; // the server is the authority; a refused use self-corrects
    // A stack with no mark reads 0, so its first shot is always allowed.
    return level.getGameTime() >= nextShotAt(stack);
  }

  private void markShotFired(Level level, ItemStack stack) {
    setNextShotAt(stack, level.getGameTime() + SINGLE_SHOT_TICKS);
  }

  @Override
  public UseAnim getUseAnimation(ItemStack stack) {
    // No vanilla use animation; the client pose extensions handle the arms.
    return UseAnim.NONE;
  }

  @Override
  public int getUseDuration(ItemStack stack, LivingEntity user) {
    return USE_DURATION;
  }

  /**
   * Spawns one weightless fake arrow aimed at the player's rotation plus the given offsets,
   * pushes its spawn {@link #MUZZLE_OFFSET} along its heading and sideways by its clock
   * position, then plays the shot sound.
   *
   * @param yawOffset the arrow's yaw offset from the player's, degrees
   * @param pitchOffset the arrow's pitch offset from the player's, degrees
   * @param clockRadians the arrow's clock position, which sets its sideways spawn offset
   * @param kind the arrow kind passed to {@link FakeArrowEntity#setKind}
   */
  private void looseArrow(Level level, Player player, float yawOffset, float pitchOffset,
      float clockRadians, int kind) {
    FakeArrowEntity arrow = new FakeArrowEntity(level, player, ItemStack.EMPTY);
    arrow.setKind(kind);
    // With no gravity the arrow flies straight along its heading.
    arrow.setNoGravity(true);
    arrow.setBaseDamage(ARROW_DAMAGE);
    float shotYaw = player.getYRot() + yawOffset;
    // Inaccuracy 0 keeps each arrow exactly on its clock offset.
    arrow.shootFromRotation(player, player.getXRot() + pitchOffset,
        shotYaw,
        0.0F, ARROW_SPEED, 0.0F);
    // Push the spawn forward along the shot heading:
    // (−sin yaw·cos pitch, −sin pitch, +cos yaw·cos pitch).
    double aimYaw = Math.toRadians(shotYaw);
    double aimPitch = Math.toRadians(player.getXRot() + pitchOffset);
    double cosPitch = Math.cos(aimPitch);
    // Example: yaw 0 and pitch 0 move the spawn 1.25 blocks along +Z.
    arrow.setPos(
        arrow.getX() - Math.sin(aimYaw) * cosPitch * MUZZLE_OFFSET,
        arrow.getY() - Math.sin(aimPitch) * MUZZLE_OFFSET,
        arrow.getZ() + Math.cos(aimYaw) * cosPitch * MUZZLE_OFFSET);
    // Shift the spawn by the arrow's clock position.
    double acrossX = Math.cos(clockRadians) * MUZZLE_ARC * 0.5;
    double acrossY = -Math.sin(clockRadians) * MUZZLE_ARC * 0.5;
    arrow.setPos(arrow.getX() + acrossX * Math.cos(aimYaw), arrow.getY() + acrossY,
        arrow.getZ() + acrossX * Math.sin(aimYaw));
    // The arrow is marked before it enters the world.
    FakeProjectileCleanup.markFake(arrow);
    level.addFreshEntity(arrow);
    level.playSound(null, player.getX(), player.getY(), player.getZ(),
        SoundEvents.WITHER_SHOOT, SoundSource.PLAYERS, 0.125F, 1.6F);
  }

  /**
   * 台风吹 flourish: one arrow along the look vector plus a short chime, server-side only.
   * Gated by a 5s cooldown.
   */
  private InteractionResultHolder<ItemStack> callCyclone(Level level, Player player, ItemStack stack) {
    // The client reports success without checking the cooldown. The server decides, and sets the
    // cooldown.
    if (level.isClientSide) return InteractionResultHolder.success(stack);
    if (player.getCooldowns().isOnCooldown(this)) return InteractionResultHolder.fail(stack);
    // The flourish fires KIND_CYCLONE, while spiral arrows are KIND_WIND.
    looseArrow(level, player, 0f, 0f, 0f, FakeArrowEntity.KIND_CYCLONE);
    level.playSound(null, player.getX(), player.getY(), player.getZ(),
        SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 0.6F, 1.2F);
    // Only the sneak flourish checks this cooldown. Plain use is gated by the next-shot mark
    // alone, so the spiral keeps firing.
    player.getCooldowns().addCooldown(this, CYCLONE_COOLDOWN_TICKS);
    return InteractionResultHolder.consume(stack);
  }

  private long nextShotAt(ItemStack stack) {
    return com.caldario.crycraft.item.ItemData.get(stack).getLong(TAG_NEXT_SHOT);
  }

  private void setNextShotAt(ItemStack stack, long when) {
    com.caldario.crycraft.item.ItemData.edit(stack).putLong(TAG_NEXT_SHOT, when);
  }

  /** Two tooltip lines. */
  @Override
  public void appendHoverText(ItemStack stack, TooltipContext context,
      List<Component> tooltip, TooltipFlag flag) {
    tooltip.add(TooltipLines.line(Component.translatable("item.crycraft.typhoon.line1")));
    tooltip.add(TooltipLines.line(Component.translatable("item.crycraft.typhoon.line2")));
  }

  @Override
  public boolean isEnchantable(ItemStack stack) {
    return false;
  }

  /** The five-stop name gradient loop. */
  @Override
  public int[] nameGradient() {
    // The first and last stops match, so the loop wraps without a colour jump.
    return new int[] {TAIFENG_0, TAIFENG_1, TAIFENG_2, TAIFENG_3, TAIFENG_4};
  }

  /** The held-item name drawn in the flowing gradient. */
  @Override
  public Component getHighlightTip(ItemStack stack, Component displayName) {
    return FlowingName.of(displayName, nameGradient());
  }

  @Override
  public int getMaxDamage(ItemStack stack) {
    return 0;
  }

  @Override
  public boolean isDamageable(ItemStack stack) {
    return false;
  }
}
