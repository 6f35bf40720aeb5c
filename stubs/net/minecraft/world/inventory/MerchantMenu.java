// Stand-in for Minecraft's MerchantMenu, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

/** Trading screen: two payment slots (0, 1), the result (2), then the player's 36 slots. */
public class MerchantMenu extends AbstractContainerMenu {
    protected static final int PAYMENT1_SLOT = 0;
    protected static final int PAYMENT2_SLOT = 1;
    protected static final int RESULT_SLOT = 2;
    private static final int INV_SLOT_START = 3;
    private static final int INV_SLOT_END = 30;
    private static final int USE_ROW_SLOT_END = 39;

    private final Merchant trader;
    private final SimpleContainer tradeContainer = new SimpleContainer(3) {
        @Override
        public void setChanged() {
            super.setChanged();
            updateResult();
        }
    };
    private MerchantOffer activeOffer;
    private boolean updating;

    public MerchantMenu(int containerId, Inventory playerInventory, Merchant trader) {
        super(null, containerId);
        this.trader = trader;
        addSlot(new Slot(tradeContainer, PAYMENT1_SLOT, 136, 37));
        addSlot(new Slot(tradeContainer, PAYMENT2_SLOT, 162, 37));
        addSlot(new Slot(tradeContainer, RESULT_SLOT, 220, 37) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                MerchantOffer offer = activeOffer;
                if (offer != null) {
                    ItemStack a = tradeContainer.getItem(PAYMENT1_SLOT);
                    ItemStack b = tradeContainer.getItem(PAYMENT2_SLOT);
                    // Payment is taken and the trader notified, but unlike Minecraft no trade stat
                    // is awarded and the trader's experience is not raised.
                    if (offer.take(a, b) || offer.take(b, a)) {
                        trader.notifyTrade(offer);
                    }
                }
                super.onTake(player, stack);
            }
        });
        addPlayerInventory(playerInventory, 108, 84);
    }

    /** Finds the first offer the payment slots satisfy and shows its result. */
    private void updateResult() {
        if (updating) {
            return;
        }
        updating = true;
        try {
            activeOffer = null;
            ItemStack a = tradeContainer.getItem(PAYMENT1_SLOT);
            ItemStack b = tradeContainer.getItem(PAYMENT2_SLOT);
            ItemStack result = ItemStack.EMPTY;
            MerchantOffers offers = trader.getOffers();
            if (!a.isEmpty() || !b.isEmpty()) {
                MerchantOffer found = null;
                // No selected offer is preferred: the first in-stock offer matching either payment
                // order wins, while Minecraft first tries the offer the player picked.
                for (int i = 0; found == null && i < offers.size(); i++) {
                    MerchantOffer offer = offers.get(i);
                    if (!offer.isOutOfStock() && (offer.satisfiedBy(a, b) || offer.satisfiedBy(b, a))) {
                        found = offer;
                    }
                }
                if (found != null) {
                    activeOffer = found;
                    result = found.assemble();
                }
            }
            tradeContainer.setItem(RESULT_SLOT, result);
        } finally {
            updating = false;
        }
    }

    public MerchantOffers getOffers() {
        return trader.getOffers();
    }

    public int getFutureTraderXp() {
        return activeOffer == null ? 0 : activeOffer.getXp();
    }

    @Override
    public boolean stillValid(Player player) {
        return trader.getTradingPlayer() == player;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack original = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot.hasItem()) {
            ItemStack stack = slot.getItem();
            original = stack.copy();
            if (index == RESULT_SLOT) {
                if (!moveItemStackTo(stack, INV_SLOT_START, USE_ROW_SLOT_END, true)) {
                    return ItemStack.EMPTY;
                }
                slot.onQuickCraft(stack, original);
            } else if (index != PAYMENT1_SLOT && index != PAYMENT2_SLOT) {
                if (index < INV_SLOT_END) {
                    if (!moveItemStackTo(stack, INV_SLOT_END, USE_ROW_SLOT_END, false)) {
                        return ItemStack.EMPTY;
                    }
                } else if (!moveItemStackTo(stack, INV_SLOT_START, INV_SLOT_END, false)) {
                    return ItemStack.EMPTY;
                }
            } else if (!moveItemStackTo(stack, INV_SLOT_START, USE_ROW_SLOT_END, false)) {
                return ItemStack.EMPTY;
            }
            if (stack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
            if (stack.getCount() == original.getCount()) {
                return ItemStack.EMPTY;
            }
            slot.onTake(player, stack);
        }
        return original;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        trader.setTradingPlayer(null);
        if (!trader.isClientSide()) {
            for (int i = PAYMENT1_SLOT; i <= PAYMENT2_SLOT; i++) {
                ItemStack left = tradeContainer.removeItemNoUpdate(i);
                // Only death sends the payment to the ground here; Minecraft also drops it for a
                // player who has disconnected.
                if (!player.isAlive()) {
                    player.drop(left, false);
                } else if (!left.isEmpty()) {
                    player.getInventory().placeItemBackInInventory(left);
                }
            }
        }
    }
}
