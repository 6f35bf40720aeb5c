// Stand-in for NeoForge's IItemHandlerModifiable, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

/** Item storage whose slots can also be set directly. */
public interface IItemHandlerModifiable extends IItemHandler {
    void setStackInSlot(int slot, ItemStack stack);
}
