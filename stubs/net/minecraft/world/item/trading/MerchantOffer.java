// Stand-in for Minecraft's MerchantOffer, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item.trading;

import java.util.Optional;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.component.DataComponentPredicate;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

/** One trade: what is paid, what is given, how often it can be used and its price changes. */
public class MerchantOffer {
    /** Written through NBT: buy (stack), buyB (optional stack), sell, uses, maxUses, xp, priceMultiplier, demand, specialPrice, rewardExp. */
    public static final Codec<MerchantOffer> CODEC = new Codec<MerchantOffer>() {
        @Override
        public <T> DataResult<T> encode(MerchantOffer offer, DynamicOps<T> ops, T prefix) {
            return DataResult.success(NbtOps.INSTANCE.convertTo(ops, offer.save()));
        }

        @Override
        public <T> DataResult<Pair<MerchantOffer, T>> decode(DynamicOps<T> ops, T input) {
            Tag tag = ops.convertTo(NbtOps.INSTANCE, input);
            if (!(tag instanceof CompoundTag compound)) {
                return DataResult.error(() -> "Not a merchant offer: " + tag);
            }
            MerchantOffer offer = load(compound);
            return offer == null ? DataResult.error(() -> "Bad merchant offer: " + tag) : DataResult.success(Pair.of(offer, input));
        }
    };

    private final ItemCost baseCostA;
    private final Optional<ItemCost> costB;
    private final ItemStack result;
    private int uses;
    private final int maxUses;
    /**
     * Saved and loaded but never read in this stub, unlike Minecraft, whose shouldRewardExp
     * returns it.
     */
    private boolean rewardExp = true;
    /**
     * Set only by load, so it stays 0 for new offers; Minecraft also changes it through
     * setSpecialPriceDiff, addToSpecialPriceDiff and resetSpecialPriceDiff.
     */
    private int specialPriceDiff;
    /**
     * Fixed once constructed, since this stub has no updateDemand as Minecraft does, so getCostA's
     * demand markup only changes through a saved value.
     */
    private int demand;
    private final float priceMultiplier;
    private final int xp;

    public MerchantOffer(ItemCost baseCostA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(baseCostA, Optional.empty(), result, maxUses, xp, priceMultiplier);
    }

    public MerchantOffer(ItemCost baseCostA, Optional<ItemCost> costB, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(baseCostA, costB, result, 0, maxUses, xp, priceMultiplier);
    }

    public MerchantOffer(ItemCost baseCostA, Optional<ItemCost> costB, ItemStack result, int uses, int maxUses, int xp,
                         float priceMultiplier) {
        this(baseCostA, costB, result, uses, maxUses, xp, priceMultiplier, 0);
    }

    public MerchantOffer(ItemCost baseCostA, Optional<ItemCost> costB, ItemStack result, int uses, int maxUses, int xp,
                         float priceMultiplier, int demand) {
        this.baseCostA = baseCostA;
        this.costB = costB;
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
        this.demand = demand;
    }

    public ItemStack getCostA() {
        ItemStack cost = baseCostA.itemStack().copy();
        int extra = Math.max(0, (int) Math.floor(cost.getCount() * demand * priceMultiplier));
        cost.setCount(Math.max(1, Math.min(cost.getCount() + extra + specialPriceDiff, cost.getMaxStackSize())));
        return cost;
    }

    public ItemStack getCostB() {
        return costB.map(c -> c.itemStack().copy()).orElse(ItemStack.EMPTY);
    }

    public ItemStack getResult() {
        return result;
    }

    public ItemStack assemble() {
        return result.copy();
    }

    public void resetUses() {
        uses = 0;
    }

    public void increaseUses() {
        uses++;
    }

    public int getXp() {
        return xp;
    }

    public boolean isOutOfStock() {
        return uses >= maxUses;
    }

    /** Whether the two paid stacks cover this offer's price. */
    public boolean satisfiedBy(ItemStack playerOfferA, ItemStack playerOfferB) {
        if (!baseCostA.test(playerOfferA) || playerOfferA.getCount() < getCostA().getCount()) {
            return false;
        }
        if (costB.isEmpty()) {
            return playerOfferB.isEmpty();
        }
        return costB.get().test(playerOfferB) && playerOfferB.getCount() >= costB.get().count();
    }

    /** Takes the price from the paid stacks; false when they do not cover it. */
    public boolean take(ItemStack playerOfferA, ItemStack playerOfferB) {
        if (!satisfiedBy(playerOfferA, playerOfferB)) {
            return false;
        }
        playerOfferA.shrink(getCostA().getCount());
        if (!getCostB().isEmpty()) {
            playerOfferB.shrink(getCostB().getCount());
        }
        return true;
    }

    CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.put("buy", baseCostA.itemStack().save(null));
        costB.ifPresent(c -> tag.put("buyB", c.itemStack().save(null)));
        tag.put("sell", result.saveOptional(null));
        tag.putInt("uses", uses);
        tag.putInt("maxUses", maxUses);
        tag.putBoolean("rewardExp", rewardExp);
        tag.putInt("specialPrice", specialPriceDiff);
        tag.putInt("demand", demand);
        tag.putFloat("priceMultiplier", priceMultiplier);
        tag.putInt("xp", xp);
        return tag;
    }

    static MerchantOffer load(CompoundTag tag) {
        Optional<ItemStack> buy = ItemStack.parse(null, tag.getCompound("buy"));
        if (buy.isEmpty()) {
            return null;
        }
        Optional<ItemCost> costB = tag.contains("buyB") ? ItemStack.parse(null, tag.getCompound("buyB")).map(MerchantOffer::costOf) : Optional.empty();
        MerchantOffer offer = new MerchantOffer(costOf(buy.get()), costB, ItemStack.parseOptional(null, tag.getCompound("sell")),
                tag.getInt("uses"), tag.getInt("maxUses"), tag.getInt("xp"), tag.getFloat("priceMultiplier"), tag.getInt("demand"));
        offer.rewardExp = !tag.contains("rewardExp") || tag.getBoolean("rewardExp");
        offer.specialPriceDiff = tag.getInt("specialPrice");
        return offer;
    }

    private static ItemCost costOf(ItemStack stack) {
        DataComponentPredicate.Builder predicate = DataComponentPredicate.builder();
        stack.getComponentsPatch().entries().forEach((type, value) -> value.ifPresent(v -> expect(predicate, type, v)));
        return new ItemCost(stack.getItemHolder(), stack.getCount(), predicate.build());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void expect(DataComponentPredicate.Builder predicate, net.minecraft.core.component.DataComponentType type, Object value) {
        predicate.expect(type, value);
    }
}
