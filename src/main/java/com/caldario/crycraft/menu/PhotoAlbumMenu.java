package com.caldario.crycraft.menu;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.item.PhotoAlbumInventory;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.items.SlotItemHandler;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Container menu for the Photo Album: a 9x3 storage grid shown above the normal player inventory.
 *
 * <p>The storage is the album's {@link PhotoAlbumInventory}, built from the album stack in the
 * player's inventory; the slots are NeoForge {@link SlotItemHandler}s.
 */
public class PhotoAlbumMenu extends AbstractContainerMenu {

    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(Registries.MENU, "crycraft");

    public static final DeferredHolder<MenuType<?>, MenuType<PhotoAlbumMenu>> PHOTO_ALBUM_MENU =
            MENU_TYPES.register("photo_album", () -> IMenuTypeExtension.create(PhotoAlbumMenu::fromNetwork));

    // --- Layout ---------------------------------------------------------------------------------

    private static final int SLOT_SIZE = 18;
    private static final int COLS = 9;

    // Album grid: 9 cols x 3 rows at the top.
    private static final int ALBUM_X = 8;
    private static final int ALBUM_Y = 18;

    // Player inventory below.
    private static final int PLAYER_INV_X = 8;
    private static final int PLAYER_INV_Y = 84;
    /**
     * IMAGE_HEIGHT is derived from this: 142 + 18 + 7 = 167.
     */
    private static final int HOTBAR_Y = 142;

    /** Album slots use SlotItemHandler (indices 0..26); player inventory is appended after. */
    private static final int PLAYER_SLOTS_START = 27;

    /** Total image height the screen needs. */
    public static final int IMAGE_HEIGHT = HOTBAR_Y + SLOT_SIZE + 7;

    // --- State ----------------------------------------------------------------------------------

    /** Player inventory slot holding the open album, and the matching menu slot (-1 if none). */
    private final int albumSlot;
    private final int albumMenuSlot;

    // --- Construction ---------------------------------------------------------------------------

    // Opens the album stored in the given player inventory slot.
    public PhotoAlbumMenu(int windowId, Inventory playerInv, int albumSlot) {
        // The album inventory is built from whatever stack is in that slot when the menu opens.
        this(windowId, playerInv, albumSlot,
                new PhotoAlbumInventory(playerInv.getItem(albumSlot), playerInv.player.level().registryAccess()));
    }

    private PhotoAlbumMenu(int windowId, Inventory playerInv, int albumSlot, PhotoAlbumInventory albumInv) {
        super(PHOTO_ALBUM_MENU.get(), windowId);
        this.albumSlot = albumSlot;
        // Computed once and used by clicked to guard the album's own slot. It is -1 when the album
        // slot lies outside 0..35.
        this.albumMenuSlot = menuSlotOf(albumSlot);

        // Album 9x3 grid (slots 0..26).
        for (int i = 0; i < 27; i++) {
            // Example: i = 10 gives column 1, row 1, so x = 8 + 18 = 26 and y = 18 + 18 = 36.
            int x = ALBUM_X + (i % COLS) * SLOT_SIZE;
            int y = ALBUM_Y + (i / COLS) * SLOT_SIZE;
            this.addSlot(new SlotItemHandler(albumInv, i, x, y));
        }
        // Player inventory (3 rows + 9 hotbar).
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory 9..35 goes to menu slots 27..53, so row 2, col 8 is inventory 35 at
                // menu slot 53. menuSlotOf relies on this order.
                this.addSlot(new Slot(playerInv, col + row * 9 + 9,
                        PLAYER_INV_X + col * SLOT_SIZE,
                        PLAYER_INV_Y + row * SLOT_SIZE));
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar is added last, so inventory 0..8 lands on menu slots 54..62.
            this.addSlot(new Slot(playerInv, col, PLAYER_INV_X + col * SLOT_SIZE, HOTBAR_Y));
        }
    }

    /** Network factory: a VarInt of the album's inventory slot. */
    public static PhotoAlbumMenu fromNetwork(int windowId, Inventory playerInv, FriendlyByteBuf buf) {
        return new PhotoAlbumMenu(windowId, playerInv, buf.readVarInt());
    }

    /** Maps a player inventory slot to its menu slot index, or -1 if it is not shown. */
    //   inventory[0..8]   (hotbar)    -> slots[54 .. 62]
    //   inventory[9..35]  (main)      -> slots[27 .. 53]
    private static int menuSlotOf(int inventorySlot) {
        // Example: hotbar slot 3 maps to 27 + 27 + 3 = 57.
        if (inventorySlot >= 0 && inventorySlot < 9) return PLAYER_SLOTS_START + 27 + inventorySlot;
        // Example: inventory 9 maps to 27, and inventory 35 maps to 53.
        if (inventorySlot >= 9 && inventorySlot < 36) return PLAYER_SLOTS_START + (inventorySlot - 9);
        return -1;
    }

    private static int hotbarInventorySlotOf(int button) {
        // For SWAP clicks the button is the hotbar index. Any other value yields -1, which
        // menuSlotOf also maps to -1.
        return (button >= 0 && button < 9) ? button : -1;
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Block any click on the open album's own slot, and hotbar SWAPs that target it, so the
        // album can't be moved while it is being edited.
        if (albumMenuSlot >= 0) {
            if (slotId == albumMenuSlot) return;
            // A number-key swap on another slot would pull the album out of its hotbar slot
            // without clicking it, so that is blocked too.
            if (clickType == ClickType.SWAP && menuSlotOf(hotbarInventorySlotOf(button)) == albumMenuSlot) return;
        }
        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack result = stack.copy();
        if (index < PLAYER_SLOTS_START) {
            // Album slot -> player inventory.
            if (!this.moveItemStackTo(stack, PLAYER_SLOTS_START, this.slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!this.moveItemStackTo(stack, 0, PLAYER_SLOTS_START, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return result;
    }

    /**
     * Only the item type is checked, so any photo album in that slot keeps the menu open.
     */
    @Override
    public boolean stillValid(Player player) {
        // Valid as long as the album is still in its inventory slot.
        return player.getInventory().getItem(albumSlot).is(CryCraftMod.PHOTO_ALBUM.get());
    }
}
