package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * The 135-slot store inside the Void Black Hole.
 *
 * <p>It is a plain {@link ItemStackHandler} held in memory, with
 * the contents written to the owner stack's {@link ItemData}
 * after every change.
 */
public class VoidBlackHoleInventory extends ItemStackHandler {
  /** Slots per page. */
  public static final int PAGE_SLOTS = 27;
  /** Pages behind the hole. */
  public static final int PAGES = 5;
  /** Slots in the hole proper. */
  public static final int TOTAL_SLOTS = PAGE_SLOTS * PAGES;

  private static final String TAG_ITEMS = "Items";

  private final ItemStack owner;
  private final HolderLookup.Provider registries;

  /** Set while the constructor loads the stored items, so loading does not re-save itself. */
  private boolean loading;

  public VoidBlackHoleInventory(ItemStack owner, HolderLookup.Provider registries) {
    // The slot count is fixed at 27 × 5 = 135.
    super(TOTAL_SLOTS);
    this.owner = owner;
    this.registries = registries;

    CompoundTag tag = ItemData.get(owner);
    // Stacks without stored items start with all 135 slots empty.
    if (tag != null && tag.contains(TAG_ITEMS)) {
      // The flag keeps onContentsChanged from saving while the slots are being filled.
      loading = true;
      ContainerHelper.loadAllItems(tag.getCompound(TAG_ITEMS), stacks, this.registries);
      loading = false;
    }
  }

  @Override
  protected void onContentsChanged(int slot) {
    // Every change rewrites the whole slot list onto the owner stack.
    if (!loading) save();
  }

  /** Refuses the Void Black Hole itself, so holes cannot nest. */
  @Override
  public boolean isItemValid(int slot, ItemStack stack) {
    return !stack.is(CryCraftMod.VOID_BLACK_HOLE.get());
  }

  /** Serializes the contents onto the stack's {@link ItemData}. */
  public void save() {
    ItemData.edit(owner).put(TAG_ITEMS, ContainerHelper.saveAllItems(new CompoundTag(), stacks, registries));
  }

  /**
   * Pours {@code stack} into the slots from the front, through {@code insertItem} so
   * every slot's own validity (the nesting guard above) holds.
   *
   * @return the unstored remainder — empty when everything fit
   */
  public ItemStack insert(ItemStack stack) {
    ItemStack remaining = stack;
    for (int slot = 0; slot < getSlots() && !remaining.isEmpty(); slot++) {
      // The insert is real, not simulated. Front slots fill first, and earlier partial stacks
      // absorb items before later slots.
      remaining = insertItem(slot, remaining, false);
    }
    return remaining;
  }

  /** Every item the hole holds, across all 135 slots. */
  public int totalItems() {
    int total = 0;
    // This counts items, not slots: two full stacks of 64 give 128.
    for (int slot = 0; slot < getSlots(); slot++) total += getStackInSlot(slot).getCount();
    return total;
  }
}
