// Stand-in for NeoForge's SidedInvWrapper, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

/**
 * The slots of a {@link WorldlyContainer} reachable from one side, as an item handler. Slot i of
 * the handler is the container's i-th slot for that face; the container's face rules decide what
 * may go in and come out.
 */
public class SidedInvWrapper implements IItemHandlerModifiable {
    private final WorldlyContainer inv;
    private final Direction side;

    public SidedInvWrapper(WorldlyContainer inv, Direction side) {
        this.inv = inv;
        this.side = side;
    }

    private int containerSlot(int slot) {
        int[] slots = inv.getSlotsForFace(side);
        return slot < slots.length ? slots[slot] : -1;
    }

    @Override
    public int getSlots() {
        return inv.getSlotsForFace(side).length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        int index = containerSlot(slot);
        return index == -1 ? ItemStack.EMPTY : inv.getItem(index);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        int index = containerSlot(slot);
        if (index != -1) {
            inv.setItem(index, stack);
            inv.setChanged();
        }
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        if (!isItemValid(slot, stack)) {
            return stack;
        }
        int index = containerSlot(slot);
        ItemStack present = inv.getItem(index);
        int limit = Math.min(inv.getMaxStackSize(), stack.getMaxStackSize());
        if (!present.isEmpty()) {
            if (!ItemStack.isSameItemSameComponents(stack, present)) {
                return stack;
            }
            limit -= present.getCount();
        }
        if (limit <= 0) {
            return stack;
        }
        int moved = Math.min(limit, stack.getCount());
        if (!simulate) {
            inv.setItem(index, present.isEmpty() ? stack.copyWithCount(moved) : present.copyWithCount(present.getCount() + moved));
            inv.setChanged();
        }
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount == 0) {
            return ItemStack.EMPTY;
        }
        int index = containerSlot(slot);
        if (index == -1) {
            return ItemStack.EMPTY;
        }
        ItemStack present = inv.getItem(index);
        if (present.isEmpty() || !inv.canTakeItemThroughFace(index, present, side)) {
            return ItemStack.EMPTY;
        }
        int taken = Math.min(amount, present.getCount());
        if (simulate) {
            return present.copyWithCount(taken);
        }
        ItemStack result = inv.removeItem(index, taken);
        inv.setChanged();
        return result;
    }

    @Override
    public int getSlotLimit(int slot) {
        return inv.getMaxStackSize();
    }

    /**
     * Also requires canPlaceItemThroughFace, whereas NeoForge's SidedInvWrapper checks only
     * canPlaceItem here and applies the face rule inside insertItem, so this stub's isItemValid
     * can refuse more stacks.
     */
    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        int index = containerSlot(slot);
        return index != -1 && inv.canPlaceItemThroughFace(index, stack, side) && inv.canPlaceItem(index, stack);
    }
}
