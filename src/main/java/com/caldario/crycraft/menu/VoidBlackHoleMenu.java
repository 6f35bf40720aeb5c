package com.caldario.crycraft.menu;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.item.VoidBlackHoleInventory;
import com.caldario.crycraft.network.BlackHolePagePacket;
import com.caldario.crycraft.network.CryCraftNetwork;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.items.SlotItemHandler;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The Void Black Hole's paged item storage.
 *
 * The 27 storage slots are a 3-row window into the hole's backing inventory:
 * changing the page (BlackHolePagePacket -> setPage) moves the window and
 * refreshes the shown slot contents. Player inventory <-> window is a plain
 * quick-move.
 */
public class VoidBlackHoleMenu extends AbstractContainerMenu {
    /**
     * Registered under the "portable_black_hole" id; the client builds the menu through
     * fromNetwork, so opening must write the slot id as extra data.
     */
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(Registries.MENU, "crycraft");

    public static final DeferredHolder<MenuType<?>, MenuType<VoidBlackHoleMenu>> VOID_BLACK_HOLE_MENU =
            MENU_TYPES.register("portable_black_hole", () ->
                    IMenuTypeExtension.create(VoidBlackHoleMenu::fromNetwork));

    public static final int ROWS = 3;
    public static final int COLS = 9;
    public static final int STORAGE_SLOTS = ROWS * COLS; // 27

    private static final int SLOT_SIZE = 18;
    private static final int STORAGE_X = 8;
    private static final int STORAGE_Y = 18;
    private static final int PLAYER_INV_X = 8;
    private static final int PLAYER_INV_Y = 84;
    private static final int HOTBAR_Y = 142;
    public static final int IMAGE_HEIGHT = 166;
    public static final int PLAYER_LABEL_Y = 72;

    private final VoidBlackHoleInventory storage;
    private final PageView view;
    private int page;
    private final int holeSlot;
    private final int holeMenuSlot;   // menu slot index of the hole's own inventory slot, -1 if none

    /** Bind to the hole stack in the given player inventory slot. */
    public VoidBlackHoleMenu(int windowId, Inventory playerInventory, int holeSlot) {
        // Each side builds its own backing inventory from the hole stack that sits in holeSlot
        // when the menu opens.
        this(windowId, playerInventory, holeSlot, new VoidBlackHoleInventory(
                playerInventory.getItem(holeSlot), playerInventory.player.level().registryAccess()));
    }

    /** Client-side open: the hole slot id arrives in the opening extra-data. */
    public static VoidBlackHoleMenu fromNetwork(int windowId, Inventory playerInventory, FriendlyByteBuf buffer) {
        // Must match the var-int the opening side writes; any other encoding shifts the buffer.
        int slot = buffer.readVarInt();
        return new VoidBlackHoleMenu(windowId, playerInventory, slot);
    }

    private VoidBlackHoleMenu(int windowId, Inventory playerInventory, int holeSlot, VoidBlackHoleInventory storage) {
        super(VOID_BLACK_HOLE_MENU.get(), windowId);
        this.holeSlot = holeSlot;
        this.holeMenuSlot = menuSlotOf(holeSlot);
        this.storage = storage;
        this.view = new PageView(storage);

        // Storage slots are added first so menu indices 0..26 are the window; menuSlotOf and
        // quickMoveStack rely on this order.
        int index = 0;
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                addSlot(new SlotItemHandler(view, index++, STORAGE_X + col * SLOT_SIZE, STORAGE_Y + row * SLOT_SIZE));
            }
        }

        // Player inventory
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory rows use indices 9..35; row 1, col 2 gives 2 + 9 + 9 = 20, which
                // becomes menu slot 27 + 9 + 2 = 38.
                addSlot(new Slot(playerInventory, col + row * 9 + 9,
                        PLAYER_INV_X + col * SLOT_SIZE, PLAYER_INV_Y + row * SLOT_SIZE));
            }
        }
        // Hotbar
        for (int col = 0; col < 9; col++) {
            // Hotbar indices 0..8 are added last, so they take menu slots 54..62.
            addSlot(new Slot(playerInventory, col, PLAYER_INV_X + col * SLOT_SIZE, HOTBAR_Y));
        }
    }

    public int getPage() {
        return page;
    }

    /** Pages exposed to the screen's scroll/position display. */
    public int pageCount() {
        // A fixed five pages, so the window reaches storage indices 0..134 (5 * 27 = 135).
        return 5;
    }

    /** Predictive scroll: apply the page locally then ask the server. */
    public void requestPage(int newPage) {
        // No-op and out-of-range requests return before the local change, so no packet is sent for
        // them.
        if (newPage == page || newPage < 0 || newPage >= pageCount()) return;
        setPage(newPage);
        CryCraftNetwork.sendToServer(new BlackHolePagePacket(containerId, newPage));
    }

    /** Apply a synced page - repoint the viewport and refresh the 27 slots. */
    public void setPage(int newPage) {
        // An unchanged page returns early, so the server's answer to a page already applied by
        // requestPage does nothing.
        if (newPage < 0 || newPage >= pageCount() || newPage == page) return;
        page = newPage;
        // The view must be repointed before the refresh, or the slots would re-read the old page.
        view.setPage(page);
        for (int i = 0; i < STORAGE_SLOTS; i++) {
            // Stores each stack of the new page back through its slot, which marks the slot
            // changed so it is synced.
            slots.get(i).set(view.getStackInSlot(i));
        }
        slotsChanged(null);
    }

    /** Menu slot index a player-inventory slot maps to, or -1. */
    private static int menuSlotOf(int inventorySlot) {
        // Hotbar slot 3 maps to 27 + 27 + 3 = 57.
        if (inventorySlot >= 0 && inventorySlot < 9) return STORAGE_SLOTS + 27 + inventorySlot; // hotbar
        // Main slot 9 maps to 27, slot 35 to 53.
        if (inventorySlot >= 9 && inventorySlot < 36) return STORAGE_SLOTS + (inventorySlot - 9); // main
        return -1; // an offhand-held hole has no menu slot
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // The opened hole's own slot must not be touched while the menu is open:
        // reject every click on it and any number-key swap into it.
        if (holeMenuSlot >= 0) {
            if (slotId == holeMenuSlot) {
                return;
            }
            // For a SWAP click the button is the hotbar index, so this blocks any swap whose
            // hotbar side is the hole's slot.
            if (clickType == ClickType.SWAP // number key swap with a hotbar slot
                    && button >= 0 && button < 9 && menuSlotOf(button) == holeMenuSlot) {
                return;
            }
        }
        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public boolean stillValid(Player player) {
        // Only the item type in holeSlot is checked; the menu closes once that slot holds
        // something else.
        return player.getInventory().getItem(holeSlot).is(CryCraftMod.VOID_BLACK_HOLE.get());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        // Returning EMPTY ends the shift-click loop for this slot.
        if (!slot.hasItem()) return ItemStack.EMPTY;

        ItemStack inSlot = slot.getItem();
        // moveItemStackTo shrinks inSlot in place, so the copy keeps what the slot held before the
        // move.
        ItemStack original = inSlot.copy();

        if (index < STORAGE_SLOTS) {
            // Storage to player fills from the end, hotbar first.
            if (!moveItemStackTo(inSlot, STORAGE_SLOTS, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(inSlot, 0, STORAGE_SLOTS, false)) {
            return ItemStack.EMPTY;
        }

        if (inSlot.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    /**
     * Viewport wrapper the 27 storage slots expose. Every IItemHandler method
     * translates the slot index by the current page into the backing storage.
     */
    private static final class PageView implements IItemHandlerModifiable {
        private final VoidBlackHoleInventory storage;
        private int page;

        PageView(VoidBlackHoleInventory storage) {
            this.storage = storage;
        }

        void setPage(int page) {
            this.page = page;
        }

        private int toStorage(int slot) {
            // Page 2, slot 5 gives 2 * 27 + 5 = 59 in the backing storage.
            return page * STORAGE_SLOTS + slot;
        }

        @Override public int getSlots() { return STORAGE_SLOTS; }
        @Override public ItemStack getStackInSlot(int slot) { return storage.getStackInSlot(toStorage(slot)); }
        @Override public void setStackInSlot(int slot, ItemStack stack) { storage.setStackInSlot(toStorage(slot), stack); }
        @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            return storage.insertItem(toStorage(slot), stack, simulate);
        }
        @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return storage.extractItem(toStorage(slot), amount, simulate);
        }
        @Override public int getSlotLimit(int slot) { return storage.getSlotLimit(toStorage(slot)); }
        @Override public boolean isItemValid(int slot, ItemStack stack) {
            return storage.isItemValid(toStorage(slot), stack);
        }
    }
}
