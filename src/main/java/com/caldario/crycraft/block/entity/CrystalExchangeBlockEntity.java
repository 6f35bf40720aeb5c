package com.caldario.crycraft.block.entity;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.event.ModTriggers;
import com.caldario.crycraft.item.CrystalFamilies;
import com.caldario.crycraft.menu.ExchangeMenu;

import java.util.List;
import java.util.OptionalInt;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Backs the block-anchored crystal Exchange.
 *
 * <p>The block entity acts as the merchant itself - {@code open} shows the
 * villager trading menu, {@code getOffers} supplies the tier's table,
 * {@code notifyTrade} counts trades toward the next tier, and the family, trade
 * count and live offers persist to the chunk.
 */
public class CrystalExchangeBlockEntity extends BlockEntity implements Merchant {

    private static final String TAG_TRADES = "Trades";
    private static final String TAG_FAMILY = "Family";
    private static final String TAG_OFFERS = "Offers";
    private static final String TAG_RESET_DAY = "ResetDay";

    private int trades;
    /** Index into {@link CrystalFamilies#all()}; {@code -1} until rolled. */
    private int familyIndex = -1;
    /** In-game day the current offers last restocked; {@code -1} = never. */
    private long lastResetDay = -1L;
    @Nullable
    private MerchantOffers offers;
    /** Tier the current {@link #offers} were built for; a mismatch means they are stale. */
    private int offersTier;
    @Nullable
    private Player tradingPlayer;
    private static final int FINAL_TIER = 5;

    public CrystalExchangeBlockEntity(BlockPos pos, BlockState state) {
        super(CryCraftMod.CRYSTAL_EXCHANGE_BLOCK_ENTITY.get(), pos, state);
    }

    /** Rolls the family on first access and returns it. */
    public CrystalFamilies.Family family() {
        if (familyIndex < 0) {
            // Without a level, such as before placement, a fresh random source is used.
            RandomSource rng = level == null ? RandomSource.create() : level.getRandom();
            familyIndex = rng.nextInt(CrystalFamilies.all().size());
            setChanged();
        }
        return CrystalFamilies.all().get(familyIndex);
    }

    /** Pins a specific family by its key, regardless of how it was rolled. */
    public void setFamily(String key) {
        List<CrystalFamilies.Family> all = CrystalFamilies.all();
        for (int i = 0; i < all.size(); i++) {
            // An unknown key leaves the family and offers unchanged.
            if (all.get(i).key().equals(key)) {
                familyIndex = i;
                offers = null; // rebuild around the new family on next use
                setChanged();
                return;
            }
        }
    }

    /** Sets the trade count outright - the tier, and thus the stock, follows. */
    public void setTrades(int trades) {
        // Negative counts clamp to 0, which is tier 1.
        this.trades = Math.max(0, trades);
        offers = null; // the stock follows the tier
        setChanged();
    }

    public String familyKey() {
        return family().key();
    }

    public int trades() {
        return trades;
    }

    public int tier() {
        return ExchangeTrades.tierFor(trades);
    }

    /** Opens the block-anchored trading screen for {@code player}. */
    public void open(ServerPlayer player) {
        setTradingPlayer(player);
        openTradingScreen(player, Component.translatable("block.crycraft.crystal_exchange"), tier());
    }

    /**
     * Within this method the int parameter level shadows the block entity's level field, so level
     * here is the tier shown on the screen, not the world.
     */
    public void openTradingScreen(Player player, Component displayName, int level) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        OptionalInt shown = serverPlayer.openMenu(new SimpleMenuProvider(
                (id, inventory, p) -> new ExchangeMenu(id, inventory, this), displayName));
        if (shown.isPresent()) {
            MerchantOffers current = getOffers();
            // An empty list leaves the menu open with no offers sent.
            if (!current.isEmpty()) {
                serverPlayer.sendMerchantOffers(shown.getAsInt(), current, level,
                        getVillagerXp(), showProgressBar(), canRestock());
            }
        }
    }

    /** Refreshes the offer uses once per in-game day, like a villager restocking. */
    private void restockIfNewDay() {
        if (level == null || offers == null) {
            return;
        }
        // A day is 24000 ticks, so day time 50000 is day 2. Uses reset once, when this index first
        // differs from the stored one.
        long day = level.getDayTime() / 24000L;
        if (lastResetDay == day) {
            return;
        }
        lastResetDay = day;
        for (MerchantOffer offer : offers) {
            offer.resetUses();
        }
        setChanged();
    }

    public void setTradingPlayer(@Nullable Player player) {
        this.tradingPlayer = player;
    }

    @Nullable
    @Override
    public Player getTradingPlayer() {
        return tradingPlayer;
    }

    @Override
    public MerchantOffers getOffers() {
        // Restocking runs first, so it resets the list that is about to be returned. A list
        // dropped below for being stale is rebuilt with no uses anyway.
        restockIfNewDay();
        int current = tier();
        if (offers != null && offersTier != current) {
            offers = null; // built for another tier - rebuild
        }
        if (offers == null) {
            offersTier = current;
            offers = ExchangeTrades.build(family(), tier(),
                    level == null ? RandomSource.create() : level.getRandom(),
                    level == null ? null : level.registryAccess());
        }
        return offers;
    }

    @Override
    public void overrideOffers(MerchantOffers newOffers) {
        this.offers = newOffers;
    }

    @Override
    public void notifyTrade(MerchantOffer offer) {
        // The tier is read before the count rises so that crossing a threshold triggers the
        // rebuild. For example, the fifth trade moves the count from 4 to 5 and into tier 2.
        int before = tier();
        trades++;
        // Uses are counted on the offer the player took, which may belong to the list that is
        // discarded just below.
        offer.increaseUses();
        if (tier() != before) {
            // Rebuild the stock for the new tier, and push it to the open screen.
            offers = null;
            // Fires only on a trade that changes the tier, and only when the new tier is 5 or
            // above.
            if (tier() >= FINAL_TIER && getTradingPlayer() instanceof ServerPlayer trader) {
                ModTriggers.EXCHANGE_MASTER.trigger(trader);
            }
            resendOffers();
        }
        setChanged();
        if (level != null) {
            // Sends the update tag, so clients get the new trade count and family.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /** Re-sends the open screen its (possibly rebuilt) offers and XP. */
    private void resendOffers() {
        if (!(getTradingPlayer() instanceof ServerPlayer trader)) {
            return;
        }
        MerchantOffers current = getOffers();
        if (current.isEmpty()) {
            return;
        }
        // Uses the id of whatever menu the trader has open, which is the exchange's only while
        // that screen stays open.
        trader.sendMerchantOffers(trader.containerMenu.containerId, current, tier(),
                getVillagerXp(), showProgressBar(), canRestock());
    }

    @Override
    public void notifyTradeUpdated(ItemStack stack) {
        // Intentionally empty.
    }

    /** Live progress toward the next tier, for the vanilla XP bar. */
    @Override
    public int getVillagerXp() {
        return liveXp();
    }

    private int liveXp() {
        int tier = tier();
        if (tier >= FINAL_TIER) {
            return 0; // tier advancement is complete - no bar
        }
        int from = ExchangeTrades.requirementFor(tier);
        int to = ExchangeTrades.requirementFor(tier + 1);
        if (to <= from) {
            return 0;
        }
        int min = VillagerData.getMinXpPerLevel(tier);
        int max = VillagerData.getMaxXpPerLevel(tier);
        if (max <= min) {
            return 0;
        }
        // Worked example: at tier 2 with 10 trades the span is 5 to 15 trades, so progress is 0.5
        // and the bar sits halfway between that level's vanilla minimum and maximum XP.
        double progress = (double) (trades - from) / (to - from);
        return (int) Math.min(max, min + progress * (max - min));
    }

    @Override
    public void overrideXp(int ignored) {
        // Ignored: the exchange's XP is always derived from the actual trade count.
    }

    @Override
    public boolean showProgressBar() {
        return true;
    }

    @Override
    public boolean canRestock() {
        return false;
    }

    @Override
    public SoundEvent getNotifyTradeSound() {
        return SoundEvents.VILLAGER_YES;
    }

    @Override
    public boolean isClientSide() {
        return true;
    }

    // --- Persistence ------------------------------------------------------

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Only the trade count and family index reach the client this way; offers travel by
        // sendMerchantOffers.
        CompoundTag tag = new CompoundTag();
        tag.putInt(TAG_TRADES, trades);
        tag.putInt(TAG_FAMILY, familyIndex);
        return tag;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt(TAG_TRADES, trades);
        tag.putInt(TAG_FAMILY, familyIndex);
        tag.putLong(TAG_RESET_DAY, lastResetDay);
        // getOrThrow turns an encoding failure into an exception thrown from the save.
        if (offers != null) {
            tag.put(TAG_OFFERS, MerchantOffers.CODEC
                    .encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), offers)
                    .getOrThrow());
        }
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        trades = tag.getInt(TAG_TRADES);
        // A missing tag reads as 0, which is a valid family index, so presence is checked first;
        // an absent key leaves the family to be rolled on first access.
        familyIndex = tag.contains(TAG_FAMILY) ? tag.getInt(TAG_FAMILY) : -1;
        offersTier = 0; // matches no tier, so the offers are rebuilt on first use
        lastResetDay = tag.contains(TAG_RESET_DAY) ? tag.getLong(TAG_RESET_DAY) : -1L;
        // Without an Offers tag, the field keeps whatever it held before loading.
        if (tag.contains(TAG_OFFERS)) {
            offers = MerchantOffers.CODEC
                    .parse(registries.createSerializationContext(NbtOps.INSTANCE),
                            tag.getCompound(TAG_OFFERS))
                    .getOrThrow();
            offersTier = tier(); // saved offers were built for the tier that the saved count gives
        }
    }
}
