/*
 * Keeps a fixed-size list of item stacks that vanilla container and menu code reads and writes
 * through the Container methods. Saving writes every slot with ContainerHelper, and loading
 * rebuilds the list at the fixed size before filling it from the tag. Changes made through setItem
 * and removeItem mark the block entity changed, while removeItemNoUpdate and clearContent do not.
 * Subclasses add the slot rules in canPlaceItem and the menu in createMenu.
 */
package com.caldario.crycraft.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block entity with a fixed number of item slots, saved with {@link ContainerHelper}, whose
 * menu is named after its block. Subclasses decide which items each slot takes and which menu
 * opens.
 */
public abstract class SlottedBlockEntity extends BlockEntity implements Container, MenuProvider {

    /**
     * Set once in the constructor; every load rebuilds the list at this size, so slot indices stay
     * the same.
     */
    private final int size;
    protected NonNullList<ItemStack> items;

    protected SlottedBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        this.size = size;
        this.items = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        loadItems(tag, registries);
    }

    /** Replaces the slots with those saved in {@code tag}. */
    protected void loadItems(CompoundTag tag, HolderLookup.Provider registries) {
        // A fresh list means slots missing from the tag end up empty instead of keeping their old
        // stacks, since loadAllItems only fills the slots it finds.
        items = NonNullList.withSize(size, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, registries);
    }

    // --- Container ----------------------------------------------------------

    @Override
    public int getContainerSize() {
        return size;
    }

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack removed = ContainerHelper.removeItem(items, slot, amount);
        setChanged();
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Takes the whole stack without calling setChanged; PolarizingTableBlock uses it while the
        // block is being removed.
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        // Empties every slot without marking the block entity changed.
        items.clear();
    }

    // --- MenuProvider -------------------------------------------------------

    @Override
    public Component getDisplayName() {
        // The menu title follows the block, so every block sharing a subclass shows its own name.
        return getBlockState().getBlock().getName();
    }
}
