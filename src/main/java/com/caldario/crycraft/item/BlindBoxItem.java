package com.caldario.crycraft.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * 小盲盒 / the small blind box — one of thirteen prizes, rolled by permil weights in index order of REWARDS that must
 * sum to {@link #TOTAL}. Using it eats one box and pays out at once.
 */
public class BlindBoxItem extends DescribedItem {
  /** Permil per prize, in index order of REWARDS. */
  private static final int[] WEIGHTS = { 3, 7, 50, 50, 90, 100, 100, 100, 100, 100, 100, 100, 100 };
  /** Sum all weights must reach. */
  private static final int TOTAL = 1000;

  /**
   * Order must match WEIGHTS index by index. The static check below compares lengths only, not
   * order.
   */
  private static final Reward[] REWARDS = {
      // The rare prizes.
      new GradedCrystal(CrystalGrade.TREASURE, 1),   // 0.3%
      new Plain(Items.ANCIENT_DEBRIS, 6),            // 0.7%
      new GradedCrystal(CrystalGrade.PRISTINE, 1),   // 5%
      new Plain(Items.END_ROD, 16),                  // 5%
      new Plain(Items.WITHER_SKELETON_SKULL, 3),     // 9%
      // Common stacks, 10% each.
      new Plain(Items.DIAMOND, 32),
      new Plain(Items.EMERALD, 64),
      new Plain(Items.LAPIS_LAZULI, 64),
      new Plain(Items.REDSTONE, 64),
      new Plain(Items.IRON_INGOT, 64),
      new Plain(Items.GOLD_INGOT, 64),
      new Plain(Items.COPPER_INGOT, 64),
      new Plain(Items.ENDER_PEARL, 16)               // 10%
  };

  /**
   * Must stay below WEIGHTS, which bounds() reads during static initialisation.
   */
  private static final int[] BOUNDS = bounds();

  static {
    if (REWARDS.length != WEIGHTS.length)
      throw new IllegalStateException(
          "blind box: " + WEIGHTS.length + " weights but " + REWARDS.length + " prizes");
  }

  public BlindBoxItem(Item.Properties props) {
    super(props);
  }

  /** Running exclusive upper bounds from the weights — asserted to end at TOTAL. */
  private static int[] bounds() {
    int[] bounds = new int[WEIGHTS.length];
    int sum = 0;
    for (int i = 0; i < WEIGHTS.length; i++) {
      // Gives 3, 10, 60, 110, 200, 300 and so on, ending at 1000.
      sum += WEIGHTS[i];
      bounds[i] = sum;
    }
    if (sum != TOTAL)
      throw new IllegalStateException("blind box: weights total " + sum + ", expected " + TOTAL);
    return bounds;
  }

  /** A copy of the weights, in prize order. */
  public static int[] weights() {
    return WEIGHTS.clone();
  }

  /**
   * Formats a weight as a percent using integer math only.
   */
  public static String percent(int weight) {
    // Weight 3 gives 30, printed as "0.3%"; 50 gives "5%"; 100 gives "10%". With TOTAL at 1000
    // this is always a multiple of 10, so only the first branch runs. The second prints two
    // decimals, e.g. 5 gives "0.05%".
    int perTenThousandth = weight * 10_000 / TOTAL;
    if (perTenThousandth % 10 == 0) {
      int tenths = perTenThousandth / 10;
      return tenths % 10 == 0 ? tenths / 10 + "%" : (tenths / 10) + "." + (tenths % 10) + "%";
    }
    String s = String.format("%03d", perTenThousandth);
    return s.substring(0, s.length() - 2) + "." + s.substring(s.length() - 2) + "%";
  }

  /** 标签 / the label of the prize at this index. */
  public Component prizeName(int idx) {
    return REWARDS[idx].describe();
  }

  @Override
  public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
    ItemStack held = player.getItemInHand(hand);
    if (!level.isClientSide) {
      // Two draws from the level random: one picks the prize, the other lets a graded crystal pick
      // which crystal.
      ItemStack prize = roll(level.getRandom()).create(level.getRandom());
      // With a full inventory the prize drops at the player instead of being lost.
      if (!player.getInventory().add(prize))
        player.drop(prize, false);
      // Creative mode keeps the box.
      if (!player.getAbilities().instabuild)
        held.shrink(1);
    }
    return InteractionResultHolder.sidedSuccess(held, level.isClientSide);
  }

  private static Reward roll(RandomSource rng) {
    // r is 0 to 999, and the first bound above r wins: 0 to 2 gives index 0, 3 to 9 gives index 1.
    int r = rng.nextInt(TOTAL);
    for (int i = 0; i < BOUNDS.length; i++)
      if (r < BOUNDS[i])
        return REWARDS[i];
    return REWARDS[REWARDS.length - 1]; // unreachable: the last bound IS TOTAL
  }

  @Override
  public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    // Shift hint, unless Shift is already held on the client.
    if (!FMLEnvironment.dist.isClient() || !Screen.hasShiftDown())
      tooltip.add(Component.translatable(getDescriptionId() + ".shift").withStyle(ChatFormatting.DARK_GRAY));

    super.appendHoverText(stack, context, tooltip, flag);
  }

  /** One prize: makes its stack and gives the label {@link #prizeName} returns. */
  private sealed interface Reward permits Plain, GradedCrystal {
    ItemStack create(RandomSource rng);

    Component describe();
  }

  private record Plain(Item item, int count) implements Reward {
    @Override
    public ItemStack create(RandomSource rng) {
      return new ItemStack(item, count);
    }

    @Override
    public Component describe() {
      return Component.translatable("crycraft.small_blind_box.prize.stack", item.getDescription(), Component.literal("x" + count));
    }
  }

  private record GradedCrystal(CrystalGrade grade, int count) implements Reward {
    @Override
    public ItemStack create(RandomSource rng) {
      // The count is overwritten, whatever stack size randomGraded returns.
      ItemStack stack = CrystalFamilies.randomGraded(rng, grade);
      stack.setCount(count);
      return stack;
    }

    @Override
    public Component describe() {
      return Component.translatable("crycraft.small_blind_box.prize.crystal", grade.label(), Component.literal("x" + count));
    }
  }
}
