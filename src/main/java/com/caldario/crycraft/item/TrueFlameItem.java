package com.caldario.crycraft.item;

import com.caldario.crycraft.client.FlowingName;
import com.caldario.crycraft.client.TooltipLines;
import com.caldario.crycraft.entity.TrueFlameProjectileEntity;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * 真炎 (True Flame). A {@link FlowingNameItem} whose name flows through its gradient.
 *
 * <p>Two uses, both cooling down: a plain right-click throws a flame lump;
 * SNEAK + right-click raises the core for {@link #CORE_TICKS} ticks.
 */
public class TrueFlameItem extends Item implements FlowingNameItem {
  /** Tempo of the throw: five seconds between uses. */
  private static final int COOLDOWN_TICKS = 100;
  /** Launch speed of the lump and the scale applied to the vertical part of its heading. */
  private static final double THROW_SPEED = 1.5;
  /**
   * Loft scales the vertical look part before normalizing. Looking 45° up, y goes from 0.707 to
   * 0.247, so the lump climbs at about 19°.
   */
  private static final double LOFT = 0.35;

  /** 真炎核心 window and its cooldown, in ticks. */
  public static final int CORE_TICKS = 300;
  /**
   * The cooldown matches the window, so a new core can start only once the last one has run out.
   */
  public static final int CORE_COOLDOWN_TICKS = 300;
  /** The opening 60 ticks of the core window. */
  public static final int CORE_BURST_TICKS = 60;
  /** Player persistent-data key holding the game-time tick the core window ends. */
  public static final String TAG_CORE_UNTIL = "CryCraftTrueFlameCoreUntil";

  /** Name gradient stops. */
  private static final int ZHENYAN_0 = 0xFFC999;
  private static final int ZHENYAN_1 = 0x96CCF2;
  private static final int ZHENYAN_2 = 0xFF8C8C;
  private static final int ZHENYAN_3 = 0x96CCF2;
  private static final int ZHENYAN_4 = 0xFFC999;

  /** The game-time tick the core window ends. */
  public static long coreEnds(Player player) {
    // A player who never raised the core reads 0, so the core counts as down.
    return player.getPersistentData().getLong(TAG_CORE_UNTIL);
  }

  /** Whether the core stands right now. */
  public static boolean coreIsUp(Player player) {
    // The check is strict: at the recorded tick itself the core is already down.
    return player.level().getGameTime() < coreEnds(player);
  }

  public TrueFlameItem(Properties properties) {
    super(properties);
  }

  @Override
  public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
    ItemStack stack = player.getItemInHand(hand);

    // Sneak is routed before the cooldown check, and guardCore checks the cooldown itself. Throw
    // and core share this item's single cooldown, so either use blocks the other.
    if (player.isShiftKeyDown()) return guardCore(level, player, stack, hand);

    if (player.getCooldowns().isOnCooldown(this)) return InteractionResultHolder.fail(stack);

    // Throw on the server, where the entity acts; the swing plays on both sides.
    if (!level.isClientSide) {
      throwLump(level, player);
      player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);
    }

    player.swing(hand, true);
    return InteractionResultHolder.success(stack);
  }

  /**
   * SNEAK + right-click: raise 真炎核心 for {@link #CORE_TICKS}, or refuse while on
   * cooldown. On the server it records when the core ends, grants fire resistance,
   * glowing and resistance for the window, starts the cooldown, and plays the blaze sound.
   */
  private InteractionResultHolder<ItemStack> guardCore(Level level, Player player, ItemStack stack,
      InteractionHand hand) {
    if (player.getCooldowns().isOnCooldown(this)) return InteractionResultHolder.fail(stack);

    if (!level.isClientSide) {
      // Example: game time 1000 gives 1300, the same 300 ticks the effects last.
      long until = level.getGameTime() + CORE_TICKS;
      player.getPersistentData().putLong(TAG_CORE_UNTIL, until);
      player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, CORE_TICKS, 0, false, true));
      player.addEffect(new MobEffectInstance(MobEffects.GLOWING, CORE_TICKS, 0, false, true));
      // Amplifier 1 is Resistance II.
      player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, CORE_TICKS, 1, false, true));
      player.getCooldowns().addCooldown(this, CORE_COOLDOWN_TICKS);
      level.playSound(null, player.getX(), player.getY(), player.getZ(),
          SoundEvents.BLAZE_AMBIENT, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    player.swing(hand, true);
    return InteractionResultHolder.success(stack);
  }

  /** Throws a lump from just ahead of the eyes along the look vector, its rise or fall flattened. */
  private void throwLump(Level level, Player player) {
    Vec3 aim = player.getLookAngle();
    TrueFlameProjectileEntity lump = new TrueFlameProjectileEntity(level, player);
    // The spawn point is 0.8 blocks along the look vector, starting 0.2 below eye level.
    lump.setPos(player.getX() + aim.x * 0.8,
        player.getEyeY() - 0.2 + aim.y * 0.8,
        player.getZ() + aim.z * 0.8);
    // Normalizing keeps the launch speed independent of the loft. Looking straight up still yields
    // a nonzero vector.
    Vec3 heading = new Vec3(aim.x, aim.y * LOFT, aim.z).normalize();
    lump.shoot(heading.x, heading.y, heading.z, (float) THROW_SPEED, 1.0F);
    level.addFreshEntity(lump);
    level.playSound(null, player.getX(), player.getY(), player.getZ(),
        SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 1.0F, 0.8F);
  }

  @Override
  public void appendHoverText(ItemStack stack, TooltipContext context,
      List<Component> tooltip, TooltipFlag flag) {
    tooltip.add(TooltipLines.line(Component.translatable("item.crycraft.true_flame.line1")));
    tooltip.add(TooltipLines.line(Component.translatable("item.crycraft.true_flame.line2")));
    tooltip.add(TooltipLines.line(Component.translatable("item.crycraft.true_flame.line3")));
  }

  /** The five-stop name gradient loop. */
  @Override
  public int[] nameGradient() {
    // The first and last stops match, so the loop wraps without a colour jump.
    return new int[] {ZHENYAN_0, ZHENYAN_1, ZHENYAN_2, ZHENYAN_3, ZHENYAN_4};
  }

  /** The held-item name drawn in the flowing gradient. */
  @Override
  public Component getHighlightTip(ItemStack stack, Component displayName) {
    return FlowingName.of(displayName, nameGradient());
  }

  /** Cannot be enchanted and takes no damage. */
  @Override
  public boolean isEnchantable(ItemStack stack) {
    return false;
  }

  @Override
  public int getMaxDamage(ItemStack stack) {
    // Max damage 0 together with isDamageable false means the item never wears.
    return 0;
  }

  @Override
  public boolean isDamageable(ItemStack stack) {
    return false;
  }
}
