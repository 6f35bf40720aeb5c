// Stand-in for Minecraft's Inventory, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.player;

import java.util.List;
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
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack here : list) {
                if (!here.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    private NonNullList<ItemStack> listFor(int slot) {
        if (slot < items.size()) {
            return items;
        }
        if (slot < items.size() + armor.size()) {
            return armor;
        }
        return offhand;
    }

    private int indexFor(int slot) {
        if (slot < items.size()) {
            return slot;
        }
        if (slot < items.size() + armor.size()) {
            return slot - items.size();
        }
        return slot - items.size() - armor.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        if (slot < 0 || slot >= getContainerSize()) {
            return ItemStack.EMPTY;
        }
        return listFor(slot).get(indexFor(slot));
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        listFor(slot).set(indexFor(slot), stack);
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

    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return player == this.player;
    }

    @Override
    public void clearContent() {
        for (NonNullList<ItemStack> list : compartments) {
            list.replaceAll(s -> ItemStack.EMPTY);
        }
    }
}
