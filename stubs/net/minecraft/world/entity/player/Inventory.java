// Stand-in for Minecraft's Inventory, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * A player's 36 main slots (0-8 the hotbar), 4 armour slots and the offhand, as one container:
 * slots 0-35 main, 36-39 armour (feet to head), 40 offhand.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY;
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    /** Merges into matching stacks first, then fills free slots; true when all of it went in. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        // Only the main slots are merged into, in slot order; Minecraft tries the selected hotbar
        // slot and the offhand first.
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack here = items.get(i);
            if (!here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack) && here.getCount() < here.getMaxStackSize()) {
                int move = Math.min(stack.getCount(), here.getMaxStackSize() - here.getCount());
                here.grow(move);
                stack.shrink(move);
            }
        }
        while (!stack.isEmpty()) {
            int free = getFreeSlot();
            if (free < 0) {
                return false;
            }
            int move = Math.min(stack.getCount(), stack.getMaxStackSize());
            items.set(free, stack.split(move));
        }
        return true;
    }

    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) && !stack.isEmpty()) {
            player.drop(stack, false);
        }
    }

    public boolean contains(Predicate<ItemStack> test) {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack here : list) {
                if (test.test(here)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public boolean isEmpty() {
        return !contains(s -> !s.isEmpty());
    }

    /**
     * Hands the compartment that holds the slot and the index in it to the action. A slot past the
     * end lands in the last compartment, one below 0 in the first, with an index out of its range.
     */
    private <T> T inCompartment(int slot, BiFunction<NonNullList<ItemStack>, Integer, T> action) {
        int index = slot;
        int last = compartments.size() - 1;
        for (int i = 0; i < last; i++) {
            NonNullList<ItemStack> list = compartments.get(i);
            if (index < list.size()) {
                return action.apply(list, index);
            }
            index -= list.size();
        }
        return action.apply(compartments.get(last), index);
    }

    @Override
    public ItemStack getItem(int slot) {
        if (slot < 0 || slot >= getContainerSize()) {
            return ItemStack.EMPTY;
        }
        return inCompartment(slot, NonNullList::get);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // A slot past 40 lands in the offhand list with an index out of range and throws, while
        // Minecraft ignores such a slot.
        inCompartment(slot, (list, index) -> list.set(index, stack));
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack here = getItem(slot);
        if (here.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = here.split(amount);
        if (here.isEmpty()) {
            setItem(slot, ItemStack.EMPTY);
        }
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack here = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return here;
    }

    /**
     * Empty here; Minecraft counts each change so that whatever watches the inventory notices it.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        // Only the owning player passes here; Minecraft lets any player within reach of an owner
        // still in the world pass.
        return player == this.player;
    }

    @Override
    public void clearContent() {
        for (NonNullList<ItemStack> list : compartments) {
            list.replaceAll(s -> ItemStack.EMPTY);
        }
    }
}
