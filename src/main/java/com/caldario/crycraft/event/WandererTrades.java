/*
 * Registers four extra offers in the wandering trader's generic pool each time the trades event
 * fires. One is a crystal bud drawn from nine kinds, sold for five emeralds. The other three are
 * the three stones, sold for three emeralds apiece. Every offer uses the same use limit,
 * experience reward and price multiplier constants below.
 */
package com.caldario.crycraft.event;

import com.caldario.crycraft.CryCraftMod;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.BasicItemListing;
import net.neoforged.neoforge.event.village.WandererTradesEvent;

/**
 * Adds a random crystal bud and the three stones to the wandering trader's generic offers.
 */
@EventBusSubscriber(modid = "crycraft")
public final class WandererTrades {
  /**
   * These terms are shared by all four listings. The costs are emerald counts, and each offer can
   * be bought four times.
   */
  private static final int BUD_EMERALDS = 5;
  private static final int STONE_EMERALDS = 3;
  private static final int MAX_USES = 4;
  private static final int XP = 5;
  private static final float PRICE_MULTIPLIER = 0.05f;

  private WandererTrades() {}

  @SubscribeEvent
  public static void onWandererTrades(WandererTradesEvent event) {
    // A fresh random source is made for each event, so the bud is picked once here and fixed in
    // its listing rather than rerolled per purchase.
    RandomSource rng = RandomSource.create();

    List<VillagerTrades.ItemListing> generic = event.getGenericTrades();
    generic.add(new BasicItemListing(new ItemStack(Items.EMERALD, BUD_EMERALDS),
                                     new ItemStack(randomBud(rng)), MAX_USES, XP, PRICE_MULTIPLIER));

    // One trade per stone, three emeralds each.
    generic.add(stone(CryCraftMod.WONDER_STONE.get()));
    generic.add(stone(CryCraftMod.STRANGE_STONE.get()));
    generic.add(stone(CryCraftMod.EXOTIC_STONE.get()));
  }

  private static BasicItemListing stone(net.minecraft.world.item.Item item) {
    return new BasicItemListing(new ItemStack(Items.EMERALD, STONE_EMERALDS),
                                new ItemStack(item), MAX_USES, XP, PRICE_MULTIPLIER);
  }

  /** One pick among the nine buds, evenly weighted. */
  private static Item randomBud(RandomSource rng) {
    // nextInt(9) yields 0 to 8, each with a 1/9 chance. The default arm takes 8, so onyx is
    // exactly as likely as each named case.
    return switch (rng.nextInt(9)) {
      case 0 -> CryCraftMod.PEARL_CRYSTAL_BUD_ITEM.get();
      case 1 -> CryCraftMod.RUBY_CRYSTAL_BUD_ITEM.get();
      case 2 -> CryCraftMod.GOLD_CRYSTAL_BUD_ITEM.get();
      case 3 -> CryCraftMod.SILVER_CRYSTAL_BUD_ITEM.get();
      case 4 -> CryCraftMod.WIND_CRYSTAL_BUD_ITEM.get();
      case 5 -> CryCraftMod.PRISM_CRYSTAL_BUD_ITEM.get();
      case 6 -> CryCraftMod.EMBER_CRYSTAL_BUD_ITEM.get();
      case 7 -> CryCraftMod.VOID_CRYSTAL_BUD_ITEM.get();
      default -> CryCraftMod.ONYX_CRYSTAL_BUD_ITEM.get();
    };
  }
}
