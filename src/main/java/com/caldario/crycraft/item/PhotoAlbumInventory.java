/*
 * An item handler backed by the album stack. The constructor loads saved slots from the stack's
 * data, and each content change writes all 27 slots back under a single Items key.
 */
package com.caldario.crycraft.item;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * The photo album's contents: 27 single-item slots, saved on the album's item stack through
 * {@link ItemData}. Only photo sheets that are not blank may be put in.
 */
public class PhotoAlbumInventory extends ItemStackHandler {
    public static final int SLOTS = 27;

    private static final String TAG_ITEMS = "Items";

    private final ItemStack owner;
    private final HolderLookup.Provider registries;
    /**
     * Set around the initial load, so onContentsChanged skips saving while it runs.
     */
    private boolean loading;

    public PhotoAlbumInventory(ItemStack owner, HolderLookup.Provider registries) {
        super(SLOTS);
        this.owner = owner;
        this.registries = registries;

        CompoundTag tag = ItemData.get(owner);
        // A stack with no saved album data leaves all 27 slots empty.
        if (tag != null && tag.contains(TAG_ITEMS)) {
            loading = true;
            ContainerHelper.loadAllItems(tag.getCompound(TAG_ITEMS), stacks, this.registries);
            loading = false;
        }
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return PhotoItem.isSheet(stack) && !PhotoItem.isBlank(stack);
    }

    @Override
    public int getSlotLimit(int slot) {
        // Each slot holds one photo, whatever the item's normal stack size.
        return 1;
    }

    @Override
    protected void onContentsChanged(int slot) {
        if (!loading) {
            save();
        }
    }

    public void save() {
        // Rewrites the whole slot list each time; ContainerHelper saves only the non-empty slots,
        // each with its index.
        ItemData.edit(owner).put(TAG_ITEMS, ContainerHelper.saveAllItems(new CompoundTag(), stacks, registries));
    }
}
