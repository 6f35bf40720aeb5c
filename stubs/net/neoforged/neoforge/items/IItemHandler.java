// Stand-in for NeoForge's IItemHandler, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

/** Slot-indexed item storage. */
public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Returns what could not be inserted; with simulate the storage is left unchanged. */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /** Returns what was (or would be) taken out. */
    ItemStack extractItem(int slot, int amount, boolean simulate);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, ItemStack stack);
}
