// Stand-in for NeoForge's ItemHandlerHelper, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

/** Helpers over {@link IItemHandler}. */
public final class ItemHandlerHelper {
    private ItemHandlerHelper() {
    }

    /**
     * Inserts a stack, first topping up slots that already hold the same item, then into empty
     * slots. Returns what did not fit.
     */
    public static ItemStack insertItemStacked(IItemHandler inventory, ItemStack stack, boolean simulate) {
        if (inventory == null || stack.isEmpty()) {
            return stack;
        }
        ItemStack remaining = stack;
        if (remaining.isStackable()) {
            for (int slot = 0; slot < inventory.getSlots() && !remaining.isEmpty(); slot++) {
                ItemStack present = inventory.getStackInSlot(slot);
                if (!present.isEmpty() && ItemStack.isSameItemSameComponents(present, remaining)) {
                    remaining = inventory.insertItem(slot, remaining, simulate);
                }
            }
        }
        for (int slot = 0; slot < inventory.getSlots() && !remaining.isEmpty(); slot++) {
            if (inventory.getStackInSlot(slot).isEmpty()) {
                remaining = inventory.insertItem(slot, remaining, simulate);
            }
        }
        return remaining;
    }
}
