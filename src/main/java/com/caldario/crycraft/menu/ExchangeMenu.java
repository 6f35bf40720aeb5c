package com.caldario.crycraft.menu;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;

/**
 * A {@link MerchantMenu} subclass for the exchange trading screen.
 */
public class ExchangeMenu extends MerchantMenu {

	public ExchangeMenu(int containerId, Inventory playerInventory, Merchant merchant) {
		super(containerId, playerInventory, merchant);
	}

	// Always reports no pending trader XP.
	@Override
	public int getFutureTraderXp() {
		return 0;
	}

	@Override
	public void removed(Player player) {
		// Return any items left in the two payment slots to the player.
		for (int slot = 0; slot < 2; slot++) {
			ItemStack leftover = slots.get(slot).getItem();
			if (!leftover.isEmpty() && player.isAlive() && player instanceof ServerPlayer
					&& !((ServerPlayer) player).hasDisconnected()) {
				player.getInventory().placeItemBackInInventory(leftover);
				// Clearing the slot after returning its stack leaves super.removed nothing to hand
				// back, so the items are not returned twice.
				slots.get(slot).set(ItemStack.EMPTY);
			}
		}
		super.removed(player);
	}
}
