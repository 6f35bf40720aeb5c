package com.caldario.crycraft.entity;

import com.caldario.crycraft.CryCraftMod;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.level.WorldGenLevel;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The wandering-seeker encounter: during world generation a seeker may be queued at a
 * position. The villager is deferred: queued during generation, spawned on the server tick.
 */
public final class SeekerSpawning {

    /**
     * nextFloat() < 0.3 queues a seeker, so roughly three positions in ten get one.
     */
    public static final float CHANCE = 0.3f;
    /** Chance of the hidden amethyst-field trait. */
    public static final float AMETHYST_CHANCE = 0.1f;

    /**
     * A concurrent queue lets generation add entries while the server tick drains them.
     */
    private static final Queue<Pending> PENDING = new ConcurrentLinkedQueue<>();

    private SeekerSpawning() {}

    public static void maybeSpawn(WorldGenLevel level, BlockPos pos, RandomSource random) {
        maybeSpawn(level, pos, random, CHANCE);
    }

    /** @param chance probability of queuing a seeker at {@code pos}. */
    public static void maybeSpawn(WorldGenLevel level, BlockPos pos, RandomSource random, float chance) {
        // A chance of 0 never queues, and a chance of 1 always does.
        if (random.nextFloat() >= chance) return;
        if (!(level.getLevel() instanceof ServerLevel server)) return;
        // immutable() keeps a position the caller may reuse from changing inside the queue. 1 +
        // nextInt(5) gives 1 to 5.
        PENDING.add(new Pending(server, pos.immutable(), 1 + random.nextInt(5)));
    }

    private record Pending(ServerLevel world, BlockPos pos, int level) {}

    public static void onServerTick(ServerTickEvent.Post event) {
        drain();
    }

    /** Spawn every queued seeker. */
    public static void drain() {
        // Polling continues until the queue is empty, so entries added mid-drain are spawned in
        // the same pass.
        Pending p;
        while ((p = PENDING.poll()) != null) spawn(p);
    }

    private static void spawn(Pending p) {
        ServerLevel server = p.world();
        BlockPos pos = p.pos();
        int level = p.level();
        WanderingSeekerEntity seeker = CryCraftMod.WANDERING_SEEKER_ENTITY.get().create(server);
        // A failed create drops this entry. It is never retried.
        if (seeker == null) return;
        // The +0.5 offsets place the seeker at the centre of the block.
        seeker.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        seeker.setYRot(server.getRandom().nextFloat() * 360);
        server.addFreshEntity(seeker);
    }

    /**
     * Drop offers with an identical (costA item, count, result item, count) signature.
     * Keeps the last occurrence.
     */
    private static void removeDuplicates(Villager villager) {
        java.util.Set<String> seen = new java.util.HashSet<>();
        net.minecraft.world.item.trading.MerchantOffers offers = villager.getOffers();
        // Walking backwards keeps remove(i) from shifting indices not yet visited. It also means
        // the first key seen is the last occurrence, which is the one kept.
        for (int i = offers.size() - 1; i >= 0; i--) {
            net.minecraft.world.item.trading.MerchantOffer o = offers.get(i);
            // The key uses only item and count. Cost B and item components are ignored, so offers
            // differing only there count as duplicates.
            String key = o.getCostA().getItem() + "x" + o.getCostA().getCount()
                    + "->" + o.getResult().getItem() + "x" + o.getResult().getCount();
            if (!seen.add(key)) offers.remove(i);
        }
    }

    /**
     * Give the hidden amethyst-field merchant a small shop: the amethyst shard and calcite
     * trades, when the cave catalogue yields them, plus one to four draws from the rest of the
     * cave catalogue. Replaces the seeker's base offers.
     */
    public static void giveCaveShelf(net.minecraft.world.entity.npc.AbstractVillager villager) {
        java.util.List<net.minecraft.world.item.trading.MerchantOffer> offers =
                new java.util.ArrayList<>();
        net.minecraft.world.item.trading.MerchantOffer shard = null, calcite = null;
        java.util.List<net.minecraft.world.item.trading.MerchantOffer> others =
                new java.util.ArrayList<>();
        for (net.minecraft.world.entity.npc.VillagerTrades.ItemListing listing :
                SeekerTrades.cavePool()) {
            net.minecraft.world.item.trading.MerchantOffer o =
                    listing.getOffer(villager, villager.getRandom());
            if (o == null) continue;
            // Only the first shard and first calcite offer are set apart. Any later ones join the
            // others.
            if (o.getResult().is(net.minecraft.world.item.Items.AMETHYST_SHARD) && shard == null) {
                shard = o;
            } else if (o.getResult().is(net.minecraft.world.item.Items.CALCITE) && calcite == null) {
                calcite = o;
            } else {
                others.add(o);
            }
        }
        // Shuffle the cave catalogue so the extra draws vary per villager.
        for (int i = others.size() - 1; i > 0; i--) {
            int j = villager.getRandom().nextInt(i + 1);
            net.minecraft.world.item.trading.MerchantOffer t = others.get(i);
            others.set(i, others.get(j));
            others.set(j, t);
        }
        villager.getOffers().clear();
        if (shard != null) villager.getOffers().add(shard);
        if (calcite != null) villager.getOffers().add(calcite);
        // 1 to 4 extra draws, capped by what is available. With 2 others and extra 4, only 2 are
        // added.
        int extra = 1 + villager.getRandom().nextInt(4);
        for (int i = 0; i < Math.min(extra, others.size()); i++) {
            villager.getOffers().add(others.get(i));
        }
        offers.clear();
    }

    private static boolean hasOffer(Villager villager, net.minecraft.world.item.trading.MerchantOffer target) {
        for (net.minecraft.world.item.trading.MerchantOffer offer : villager.getOffers()) {
            // Two offers match on cost A and result items with their components. Counts and cost B
            // are not compared.
            if (net.minecraft.world.item.ItemStack.isSameItemSameComponents(offer.getCostA(), target.getCostA())
                    && net.minecraft.world.item.ItemStack.isSameItemSameComponents(offer.getResult(), target.getResult())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuild a crystal seeker's shelf on the server when his level is above the level recorded
     * in his persistent data.
     */
    public static void ensureShelf(Villager villager) {
        if (villager.level().isClientSide()) return;
        if (CrystalSeeker.CRYSTAL_SEEKER.get() != villager.getVillagerData().getProfession()) return;

        int level = villager.getVillagerData().getLevel();
        net.minecraft.nbt.CompoundTag data = villager.getPersistentData();
        // getInt gives 0 for a missing key, so a seeker with no record rebuilds on his first
        // check.
        if (data.getInt("crycraft_seeker_shelf") >= level) return;

        giveFullShelf(villager, level);
        // Recorded only after the rebuild, so later interactions at the same level do nothing.
        data.putInt("crycraft_seeker_shelf", level);
    }

    /** Fill the seeker's complete schema up to the given level, wholesale. */
    public static void giveFullShelf(Villager villager, int level) {
        Int2ObjectMap<VillagerTrades.ItemListing[]> shelves =
                VillagerTrades.TRADES.get(CrystalSeeker.CRYSTAL_SEEKER.get());
        // No trades are registered for the profession, so the current offers are left untouched.
        if (shelves == null) return;

        // Clearing first means existing offers and their use counts are replaced, not merged.
        villager.getOffers().clear();
        // Every shelf up to his level, in schema order. Each offer keeps its generated price.
        for (int shelf = 1; shelf <= level; shelf++) {
            VillagerTrades.ItemListing[] listings = shelves.get(shelf);
            // Levels with no registered listings are skipped.
            if (listings == null) continue;
            for (VillagerTrades.ItemListing listing : listings) {
                net.minecraft.world.item.trading.MerchantOffer offer =
                        listing.getOffer(villager, villager.getRandom());
                // A listing that yields no offer adds nothing, so the shelf can be shorter than
                // its schema.
                if (offer != null) villager.getOffers().add(offer);
            }
        }
        CryCraftMod.LOGGER.info("village seeker shelf rebuilt: level {}, {} offers",
                level, villager.getOffers().size());
    }

    /** Checks the shelf of a villager a player interacts with. */
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getTarget() instanceof Villager villager) ensureShelf(villager);
    }
}
