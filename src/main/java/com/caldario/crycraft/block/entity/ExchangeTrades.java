package com.caldario.crycraft.block.entity;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.enchantment.ModEnchantments;
import com.caldario.crycraft.item.CrystalEmpowerment;
import com.caldario.crycraft.item.CrystalFamilies;
import com.caldario.crycraft.item.CrystalGrade;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentPredicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

import org.jetbrains.annotations.Nullable;

/**
 * The trade model for the crystal exchange.
 *
 * <p>Holds the tier requirements and builds each tier's offer table, parameterised
 * by the exchange's crystal family. Tiers advance with the completed-trade count
 * kept in {@link CrystalExchangeBlockEntity}.
 */
public final class ExchangeTrades {

    /** Use ceiling for every offer - effectively unlimited. */
    private static final int UNLIMITED = 999999;

    /**
     * Total completed trades required to <em>reach</em> each tier, index = tier - 1.
     * Tier 1 is the open stock; four thresholds lead to tier 5.
     */
    private static final int[] TIER_REQUIREMENTS = { 0, 5, 15, 30, 50 };

    private ExchangeTrades() {}

    /** Trades needed to reach {@code tier} (clamped to the known 1..5). */
    public static int requirementFor(int tier) {
        // Out-of-range tiers clamp: tier 0 reads tier 1's 0, and tier 9 reads tier 5's 50.
        return TIER_REQUIREMENTS[Math.max(1, Math.min(tier, TIER_REQUIREMENTS.length)) - 1];
    }

    /** The tier a completed-trade count has reached. */
    public static int tierFor(int trades) {
        int tier = 1;
        // Every threshold is checked and the last one met wins. For example, 20 trades pass 5 and
        // 15 but not 30, giving tier 3. Negative counts stay at tier 1.
        for (int t = 1; t < TIER_REQUIREMENTS.length; t++) {
            if (trades >= TIER_REQUIREMENTS[t]) {
                tier = t + 1;
            }
        }
        return tier;
    }

    /** A random family. */
    public static CrystalFamilies.Family randomFamily(RandomSource random) {
        List<CrystalFamilies.Family> all = CrystalFamilies.all();
        return all.get(random.nextInt(all.size()));
    }

    /**
     * Builds {@code tier}'s offers for {@code family}. Tiers are cumulative:
     *
     * <ul>
     *   <li>1 - powder buy-back and the crystal detection lens</li>
     *   <li>2 - Common crystals and an amethyst shard buy</li>
     *   <li>3 - Fine crystals, the amethyst knife and the three stones</li>
     *   <li>4 - Pristine crystals, a calcite buy, the camera and one random
     *       enchanted book (only when registries are available)</li>
     *   <li>5 - buys of Common/Fine/Pristine crystals, a Treasure crystal for
     *       diamonds, an empowered Treasure crystal for a netherite ingot, and a
     *       random froglight sell</li>
     * </ul>
     */
    public static MerchantOffers build(CrystalFamilies.Family family, int tier, RandomSource random,
            RegistryAccess registries) {
        // Offers are only appended, so each tier's stock starts with the lower tiers' offers in
        // the same order.
        MerchantOffers offers = new MerchantOffers();

        // Tier 1 - powder buy-back and the detection lens.
        offers.add(buyForEmeralds(family.powder().get(), 18, 1, 2));
        offers.add(sellForEmeralds(CryCraftMod.CRYSTAL_DETECTION_LENS.get(), 3, 15));
        if (tier >= 2) {
            // Common crystals and amethyst shards.
            offers.add(sellCrystal(family, CrystalGrade.COMMON, 2, 5));
            offers.add(buyForEmeralds(Items.AMETHYST_SHARD, 10, 5, 10));
        }
        if (tier >= 3) {
            // Fine crystals and the knife.
            offers.add(sellCrystal(family, CrystalGrade.FINE, 1, 16));
            offers.add(sellForEmeralds(CryCraftMod.AMETHYST_KNIFE.get(), 10, 15));
            // Stone sales.
            offers.add(sellForEmeralds(CryCraftMod.WONDER_STONE.get(), 16, 20));
            offers.add(sellForEmeralds(CryCraftMod.STRANGE_STONE.get(), 16, 20));
            offers.add(sellForEmeralds(CryCraftMod.EXOTIC_STONE.get(), 16, 20));
        }
        if (tier >= 4) {
            // Pristine crystals, calcite, the camera.
            offers.add(sellCrystal(family, CrystalGrade.PRISTINE, 1, 32));
            offers.add(buyForEmeralds(Items.CALCITE, 16, 5, 20));
            offers.add(sellForEmeralds(CryCraftMod.CAMERA.get(), 20, 20));
            // Skipped when no registries are available.
            MerchantOffer book = sellRandomEnchantedBook(15, random, registries);
            if (book != null) {
                offers.add(book);
            }
        }
        if (tier >= 5) {
            // Crystal buy-backs for emeralds.
            offers.add(buyCrystal(family, CrystalGrade.COMMON, 1, 1, 12));
            offers.add(buyCrystal(family, CrystalGrade.FINE, 1, 5, 15));
            offers.add(buyCrystal(family, CrystalGrade.PRISTINE, 1, 10, 20));
            // Treasure crystal for diamonds, empowered Treasure crystal for netherite.
            offers.add(tradeStackFor(CrystalGrade.stackOf(family.crystal().get(), CrystalGrade.TREASURE),
                    new ItemStack(Items.DIAMOND, 32), 50));
            offers.add(tradeStackFor(
                    CrystalEmpowerment.empower(
                            CrystalGrade.stackOf(family.crystal().get(), CrystalGrade.TREASURE)),
                    new ItemStack(Items.NETHERITE_INGOT, 1), 50));
            // One froglight, randomized per build.
            offers.add(sellRandomFroglight(36, 30, random));
        }
        return offers;
    }

    /** The froglights a tier-5 stock may sell. */
    private static final Item[] FROGLIGHTS = {
            Items.PEARLESCENT_FROGLIGHT,
            Items.OCHRE_FROGLIGHT,
            Items.VERDANT_FROGLIGHT,
    };

    /** An exact stack as one trade item - graded crystals trade by their components. */
    private static ItemCost costOf(ItemStack stack) {
        // The predicate requires every component of the given stack. A graded or empowered crystal
        // is therefore accepted only from an offered stack carrying those same components.
        return new ItemCost(BuiltInRegistries.ITEM.wrapAsHolder(stack.getItem()), stack.getCount(),
                DataComponentPredicate.allOf(stack.getComponents()));
    }

    private static MerchantOffer buyForEmeralds(Item cost, int costCount, int emeralds, int xp) {
        // A plain ItemCost sets no component requirement, so any stack of the item is accepted.
        // 0.05f is the price multiplier vanilla uses for demand and reputation adjustments.
        return new MerchantOffer(
                new ItemCost(cost, costCount),
                new ItemStack(Items.EMERALD, emeralds),
                UNLIMITED,
                xp,
                0.05f);
    }

    /** Sells {@code count} crystals of the family at {@code grade} for emeralds. */
    private static MerchantOffer sellCrystal(CrystalFamilies.Family family, CrystalGrade grade,
            int count, int emeralds) {
        ItemStack crystal = CrystalGrade.stackOf(family.crystal().get(), grade);
        // The count is set after stackOf, overriding the count the stack was built with.
        crystal.setCount(count);
        return new MerchantOffer(new ItemCost(Items.EMERALD, emeralds), crystal, UNLIMITED, 20, 0.05f);
    }

    /** Buys {@code count} crystals of the family at {@code grade} for emeralds. */
    private static MerchantOffer buyCrystal(CrystalFamilies.Family family, CrystalGrade grade,
            int count, int emeralds, int xp) {
        ItemStack crystal = CrystalGrade.stackOf(family.crystal().get(), grade);
        crystal.setCount(count);
        return new MerchantOffer(costOf(crystal), new ItemStack(Items.EMERALD, emeralds), UNLIMITED, xp, 0.05f);
    }

    /** One random mod enchanted book at level 1, or {@code null} without registries. */
    @Nullable
    private static MerchantOffer sellRandomEnchantedBook(int emeralds, RandomSource random,
            @Nullable RegistryAccess registries) {
        if (registries == null) {
            return null;
        }
        List<ResourceKey<Enchantment>> pool = List.of(
                ModEnchantments.CRYSTAL_SEER,
                ModEnchantments.CRYSTAL_CARVING,
                ModEnchantments.RURI_HANDS);
        // Picks one of the three keys with equal odds.
        Holder<Enchantment> enchantment = ModEnchantments.holder(registries, pool.get(random.nextInt(pool.size())));
        ItemStack book = EnchantedBookItem.createForEnchantment(new EnchantmentInstance(enchantment, 1));
        return new MerchantOffer(new ItemCost(Items.EMERALD, emeralds), book, UNLIMITED, 30, 0.05f);
    }

    /** Trades an exact stack for another stack. */
    private static MerchantOffer tradeStackFor(ItemStack cost, ItemStack result, int xp) {
        return new MerchantOffer(costOf(cost), result, UNLIMITED, xp, 0.05f);
    }

    /** Sells one randomly chosen froglight for emeralds. */
    private static MerchantOffer sellRandomFroglight(int emeralds, int xp, RandomSource random) {
        return sellForEmeralds(
                FROGLIGHTS[random.nextInt(FROGLIGHTS.length)], emeralds, xp);
    }

    private static MerchantOffer sellForEmeralds(Item result, int emeralds, int xp) {
        return new MerchantOffer(
                new ItemCost(Items.EMERALD, emeralds),
                new ItemStack(result),
                UNLIMITED,
                xp,
                0.05f);
    }
}
