/*
 * Container menu for the summoning beacon: three beacon slots (energy storage, crystal, item) sit
 * above 27 main and 9 hotbar player slots, and one synced data value carries progress. The server
 * builds it over the beacon's own container and data; the client goes through fromNetwork, which
 * builds a blank container and fresh data that the standard menu slot and data sync then fill. The
 * crystal slot's rule reads the item slot, and shift-clicks move stacks between the beacon slots
 * and the player inventory.
 */
package com.caldario.crycraft.menu;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.block.SummoningBeaconBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class SummoningBeaconMenu extends AbstractContainerMenu {
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(Registries.MENU, "crycraft");
    public static final DeferredHolder<MenuType<?>, MenuType<SummoningBeaconMenu>> SUMMONING_BEACON_MENU =
            MENU_TYPES.register("summoning_beacon", () -> IMenuTypeExtension.create(SummoningBeaconMenu::fromNetwork));

    public static SummoningBeaconMenu fromNetwork(int id, Inventory inv, FriendlyByteBuf buf) {
        // The position is read but not used, so the client menu is never tied to a block entity.
        buf.readBlockPos();
        return new SummoningBeaconMenu(id, inv);
    }

    private static final int ENERGY_X = 54, ENERGY_Y = 39;
    private static final int CRYSTAL_X = 80, CRYSTAL_Y = 17;
    private static final int ITEM_X = 80, ITEM_Y = 61;
    private static final int PLAYER_INV_X = 8, PLAYER_INV_Y = 84;
    private static final int HOTBAR_Y = 142;

    /**
     * Index of the progress value within data; the client-side data holds exactly one value.
     */
    private static final int DATA_PROGRESS = 0;
    private final ContainerData data;
    private final Container beacon;

    public SummoningBeaconMenu(int windowId, Inventory playerInv, Container beacon, ContainerData data) {
        super(SUMMONING_BEACON_MENU.get(), windowId);
        this.data = data;
        this.beacon = beacon;

        this.addSlot(new Slot(beacon, 0, ENERGY_X, ENERGY_Y) {
            @Override public boolean mayPlace(ItemStack stack) { return SummoningBeaconBlockEntity.isEnergyStorage(stack); }
            @Override public int getMaxStackSize() { return 1; }
        });

        this.addSlot(new Slot(beacon, 1, CRYSTAL_X, CRYSTAL_Y) {
            @Override public boolean mayPlace(ItemStack stack) {
                // A treasure crystal is accepted only if SummoningBeaconBlockEntity.fits approves
                // it against the item now in the item slot; any other crystal must be a realm
                // crystal.
                if (SummoningBeaconBlockEntity.isTreasureCrystal(stack)) {
                    return SummoningBeaconBlockEntity.fits(beacon.getItem(SummoningBeaconBlockEntity.SLOT_ITEM), stack);
                }
                return stack.is(CryCraftMod.REALM_CRYSTAL.get());
            }
            @Override public int getMaxStackSize() { return 1; }
        });

        this.addSlot(new Slot(beacon, 2, ITEM_X, ITEM_Y) {
            // Placement is left to the beacon container's own rule for its item slot.
            @Override public boolean mayPlace(ItemStack stack) { return beacon.canPlaceItem(SummoningBeaconBlockEntity.SLOT_ITEM, stack); }
            @Override public int getMaxStackSize() { return 1; }
        });

        // Main rows map to inventory indices 9..35, then the hotbar maps to 0..8. For example, row
        // 1, col 2 is inventory index 2 + 9 + 9 = 20, drawn at x = 8 + 36 = 44, y = 84 + 18 = 102.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.addSlot(new Slot(playerInv, col + row * 9 + 9, PLAYER_INV_X + col * 18, PLAYER_INV_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(playerInv, col, PLAYER_INV_X + col * 18, HOTBAR_Y));
        }

        // Registers the data values so progress changes on the server reach the client menu.
        this.addDataSlots(data);
    }

    /**
     * Client constructor with a blank container sized SummoningBeaconBlockEntity.SLOTS and a
     * single data value.
     */
    public SummoningBeaconMenu(int windowId, Inventory playerInv) {
        this(windowId, playerInv, new SimpleContainer(SummoningBeaconBlockEntity.SLOTS), new SimpleContainerData(1));
    }

    public int getProgress() { return data.get(DATA_PROGRESS); }
    /**
     * Identity comparison, true only for the exact container object this menu was built with.
     */
    public boolean isFor(Object b) { return beacon == b; }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack stack = slot.getItem();
            ItemStack copy = stack.copy();

            if (index >= SummoningBeaconBlockEntity.SLOTS) {
                // Move into the first empty beacon slot that accepts the stack.
                boolean moved = false;
                // Stops at the first empty slot that accepts the stack, even if the move there
                // fails. A realm crystal is rejected by the energy slot and moved into the crystal
                // slot; each target holds only one item, so one item moves and the rest stays.
                for (int i = 0; i < SummoningBeaconBlockEntity.SLOTS; i++) {
                    Slot target = this.slots.get(i);
                    if (!target.hasItem() && target.mayPlace(stack)) {
                        if (this.moveItemStackTo(stack, i, i + 1, false)) {
                            moved = true;
                        }
                        break;
                    }
                }
                if (!moved) return ItemStack.EMPTY;
            } else {
                // Reverse fill, so beacon items go to the hotbar end first.
                if (!this.moveItemStackTo(stack, SummoningBeaconBlockEntity.SLOTS, this.slots.size(), true)) {
                    return ItemStack.EMPTY;
                }
            }
            // An emptied source slot is cleared; a partly moved stack is only marked changed.
            if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
            else slot.setChanged();
            return copy;
        }
        return ItemStack.EMPTY;
    }

    // Validity is decided by the beacon container.
    @Override
    public boolean stillValid(Player player) { return beacon.stillValid(player); }
}
