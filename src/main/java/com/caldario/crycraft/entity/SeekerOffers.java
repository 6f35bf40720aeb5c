/*
 * Replaces a merchant's offer list with one rebuilt from data-driven trade sets found in the
 * level's registry. giveCaveShelf works in one pass. It rolls each trade of the numbered seeker
 * sets against a single shared loot context and sorts the rolled offers into two fixed slots and a
 * pool. It then adds the wandering set's offers to the pool and shuffles the pool with the
 * supplied random source. Finally it writes the fixed offers, then the front of the pool.
 */
package com.caldario.crycraft.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.item.trading.VillagerTrade;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * Builds the Crystal Seeker's cave shelf. The first amethyst shard and calcite offers
 * found in the five seeker trade sets are always kept; all other offers, together with
 * those of the wandering seeker's set, are shuffled and one to four of them are added
 * after the two fixed offers.
 */
public final class SeekerOffers {
    private static final String FIRST = "amethyst_shard";
    private static final String SECOND = "calcite";

    private SeekerOffers() {
    }

    public static void giveCaveShelf(AbstractVillager merchant, ServerLevel level, RandomSource random) {
        // One context serves every roll, so each trade sees the merchant as the acting entity and
        // its position as the origin, and trades may add the extra cost component.
        LootContext context = new LootContext.Builder(new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, merchant.position())
                .withParameter(LootContextParams.THIS_ENTITY, merchant)
                .withParameter(LootContextParams.ADDITIONAL_COST_COMPONENT_ALLOWED, Unit.INSTANCE)
                .create(LootContextParamSets.VILLAGER_TRADE)).create(Optional.empty());

        List<MerchantOffer> offers = new ArrayList<>();
        MerchantOffer first = null;
        MerchantOffer second = null;
        // Sets are looked up by path crystal_seeker/1 through crystal_seeker/5; a number with no
        // registered set is skipped rather than failing.
        for (int n = 1; n <= 5; n++) {
            ResourceKey<TradeSet> key = ResourceKey.create(Registries.TRADE_SET,
                    Identifier.fromNamespaceAndPath("crycraft", "crystal_seeker/" + n));
            Optional<? extends Holder<TradeSet>> set = level.registryAccess()
                    .lookupOrThrow(Registries.TRADE_SET)
                    .get(key);
            if (set.isEmpty()) {
                continue;
            }
            for (Holder<VillagerTrade> trade : set.get().value().getTrades()) {
                MerchantOffer offer = trade.value().getOffer(context);
                if (offer == null) {
                    continue;
                }
                // A trade holder without a registry key yields an empty path, which matches
                // neither suffix, so such offers always fall into the random pool.
                String path = trade.unwrapKey().map(k -> k.identifier().getPath()).orElse("");
                // Only the first matching offer fills each fixed slot; a later trade with the same
                // suffix goes to the pool, so it can still appear as a random extra.
                if (path.endsWith(FIRST) && first == null) {
                    first = offer;
                } else if (path.endsWith(SECOND) && second == null) {
                    second = offer;
                } else {
                    offers.add(offer);
                }
            }
        }

        // Offers from the wandering seeker's trade set join the random pool.
        ResourceKey<TradeSet> extraKey = ResourceKey.create(Registries.TRADE_SET,
                Identifier.fromNamespaceAndPath("crycraft", "wandering_crystal_seeker/1"));
        level.registryAccess().lookupOrThrow(Registries.TRADE_SET).get(extraKey).ifPresent(extraSet -> {
            for (Holder<VillagerTrade> extraTrade : extraSet.value().getTrades()) {
                MerchantOffer extraOffer = extraTrade.value().getOffer(context);
                if (extraOffer != null) {
                    offers.add(extraOffer);
                }
            }
        });

        // This is a Fisher-Yates shuffle: each position i swaps with a uniform index in 0..i. For
        // a pool of 3, i=2 draws from 0..2 and i=1 from 0..1, which gives each of the 6 orders
        // equal odds.
        for (int i = offers.size() - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            MerchantOffer swap = offers.get(i);
            offers.set(i, offers.get(j));
            offers.set(j, swap);
        }
        // nextInt(4) returns 0..3, so between 1 and 4 random offers are wanted.
        int extra = 1 + random.nextInt(4);

        // Any offers the merchant already had are dropped, so calling this again rerolls the whole
        // shelf.
        merchant.getOffers().clear();
        if (first != null) {
            merchant.getOffers().add(first);
        }
        if (second != null) {
            merchant.getOffers().add(second);
        }
        // The cap keeps a small pool from being overrun: with 2 pooled offers and extra 4, only 2
        // are added.
        for (int i = 0; i < Math.min(extra, offers.size()); i++) {
            merchant.getOffers().add(offers.get(i));
        }
    }
}
