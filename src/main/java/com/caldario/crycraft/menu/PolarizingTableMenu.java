package com.caldario.crycraft.menu;

import com.caldario.crycraft.block.PolarizingTableBlockEntity;
import com.caldario.crycraft.item.PolarizingEffect;
import com.caldario.crycraft.item.PolarizingStyle;

import java.util.List;

import net.minecraft.core.BlockPos;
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

import org.jetbrains.annotations.Nullable;

/**
 * Container for the {@link PolarizingTableBlockEntity} slots.
 *
 * <p>Layout:
 * <ul>
 *   <li>slot 0 (input).</li>
 *   <li>slot 1 (crystal): gates the output and supplies the colour.</li>
 *   <li>slot 2 (output): read-only preview. Taking it consumes one input + one crystal.</li>
 * </ul>
 *
 * <p>The selected effect (an index into {@link PolarizingEffect#forCrystal forCrystal(crystal)}) is
 * a {@link ContainerData} field so the screen can render the matching highlighted button.
 * {@link #clickMenuButton} sets the index and rebuilds the preview; the button id is the index.
 */
public class PolarizingTableMenu extends AbstractContainerMenu {

    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(Registries.MENU, "crycraft");

    public static final DeferredHolder<MenuType<?>, MenuType<PolarizingTableMenu>> POLARIZING_TABLE_MENU =
            MENU_TYPES.register("polarizing_table", () -> IMenuTypeExtension.create(PolarizingTableMenu::fromNetwork));

    // Machine slots: input, crystal, output.
    private static final int MACHINE_SLOTS = 3;
    private static final int SLOT_SIZE = 18;

    // Slot coordinates.
    private static final int INPUT_X = 18, INPUT_Y = 73;
    private static final int CRYSTAL_X = 91, CRYSTAL_Y = 11;
    private static final int OUTPUT_X = 165, OUTPUT_Y = 73;

    // Player inventory below the machine (3 rows + 9 hotbar).
    private static final int PLAYER_INV_X = 18;
    private static final int PLAYER_INV_Y = 149;
    private static final int HOTBAR_Y = 207;

    // ContainerData indices. The single field is the highlighted-button index + 1 (0 = none).
    private static final int DATA_SELECTED = 0;

    private final Container container;
    private final ContainerData data;
    /**
     * Null only in the client fallback, where no block entity was found.
     */
    @Nullable private final PolarizingTableBlockEntity table;

    /**
     * True while the menu itself is changing the output slot, so that change doesn't trigger
     * invalidation. The input+crystal snapshot below records what the current output was built from.
     */
    private boolean changingOutput;
    /**
     * Copies of the input and crystal the current output was built from. Both are EMPTY when there
     * is no output.
     */
    private ItemStack outputInput = ItemStack.EMPTY;
    private ItemStack outputCrystal = ItemStack.EMPTY;
    /** The output stack the snapshot above belongs to. */
    private ItemStack outputSeen = ItemStack.EMPTY;

    // Server-side menu, opened from the block entity.
    public PolarizingTableMenu(int windowId, Inventory playerInv, PolarizingTableBlockEntity table) {
        // The block entity serves as both the slot container and the table. The selection lives in
        // a fresh per-menu data value, not in the block entity.
        this(windowId, playerInv, table, new SimpleContainerData(1), table);
    }

    private PolarizingTableMenu(int windowId, Inventory playerInv, Container container,
                                ContainerData data, @Nullable PolarizingTableBlockEntity table) {
        super(POLARIZING_TABLE_MENU.get(), windowId);
        this.container = container;
        this.data = data;
        this.table = table;

        // Input — only polarizable items, and only while no output is pending.
        this.addSlot(new Slot(container, 0, INPUT_X, INPUT_Y) {
            @Override public boolean mayPlace(ItemStack stack) {
                // Refusing new input while an output is shown keeps the preview tied to the input
                // it was built from.
                return PolarizingEffect.isValidItem(stack) && getOutput().isEmpty();
            }
            // With a stack limit of 1, the single shrink in onOutputTaken empties the slot.
            @Override public int getMaxStackSize() { return 1; }
        });
        // Crystal — only valid polarizing crystals.
        this.addSlot(new Slot(container, 1, CRYSTAL_X, CRYSTAL_Y) {
            @Override public boolean mayPlace(ItemStack stack) { return PolarizingEffect.isValidCrystal(stack); }
            @Override public int getMaxStackSize() { return 1; }
        });
        // Output — read-only preview; taking it consumes one input + one crystal.
        this.addSlot(new Slot(container, 2, OUTPUT_X, OUTPUT_Y) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
            @Override public boolean mayPickup(Player player) {
                // Shift-click also passes through mayPickup, so this server check gates both ways
                // of taking the output.
                if (!player.level().isClientSide()) {
                    // Server-side: only allow pickup when the visible output was built from the
                    // current input pair.
                    return outputMatchesInputs();
                }
                // The client checks only that all three slots hold items; the server's answer
                // decides.
                return !getOutput().isEmpty() && !getInput().isEmpty() && !getCrystal().isEmpty();
            }
            @Override public void onTake(Player player, ItemStack stack) {
                super.onTake(player, stack);
                onOutputTaken();
            }
        });

        // Player inventory + hotbar.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.addSlot(new Slot(playerInv, col + row * 9 + 9,
                        PLAYER_INV_X + col * SLOT_SIZE, PLAYER_INV_Y + row * SLOT_SIZE));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(playerInv, col, PLAYER_INV_X + col * SLOT_SIZE, HOTBAR_Y));
        }

        // Syncs the selection value to the client so the screen can highlight the chosen button.
        this.addDataSlots(data);
    }

    /** Client-side factory: resolve the block entity from the position in the open buffer. */
    private static PolarizingTableMenu fromNetwork(int windowId, Inventory playerInv, FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        if (playerInv.player.level().getBlockEntity(pos) instanceof PolarizingTableBlockEntity table) {
            // The client's data value starts at 0 and is updated by the server's data-slot sync.
            return new PolarizingTableMenu(windowId, playerInv, table, new SimpleContainerData(1), table);
        }
        // Block entity not available — an empty menu so the screen can still open.
        return new PolarizingTableMenu(windowId, playerInv, new SimpleContainer(MACHINE_SLOTS),
                new SimpleContainerData(1), null);
    }

    // --- Effect options / selection -------------------------------------------------------------

    /** The polarization options offered for the current crystal, in display order. */
    public List<PolarizingEffect> getOptions() {
        // The list depends on the crystal in slot 1, so swapping crystals can change what a stored
        // index means.
        return PolarizingEffect.forCrystal(getSlot(1).getItem());
    }

    /** The currently-selected effect, or {@code null} if none. */
    @Nullable
    public PolarizingEffect getSelected() {
        // The value is stored as index + 1: a stored 0 gives -1 (no selection), and a stored 3
        // gives option 2.
        int sel = data.get(DATA_SELECTED) - 1;
        List<PolarizingEffect> options = getOptions();
        // The range check covers a crystal whose option list is shorter than the stored index.
        return (sel >= 0 && sel < options.size()) ? options.get(sel) : null;
    }

    /**
     * Screen accessor: the index of the current selection in {@link #getOptions()}, or {@code -1}.
     */
    public int getSelectedIndex() {
        PolarizingEffect selected = getSelected();
        return selected == null ? -1 : getOptions().indexOf(selected);
    }

    private ItemStack getInput() { return getSlot(0).getItem(); }
    private ItemStack getCrystal() { return getSlot(1).getItem(); }
    private ItemStack getOutput() { return getSlot(2).getItem(); }

    // --- Button handling ------------------------------------------------------------------------

    /**
     * Applying an effect: select {@code id} (an index into {@link #getOptions()}) and rebuild the
     * preview.
     */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        List<PolarizingEffect> options = getOptions();
        // The id comes from the client and is rejected unless it is a valid option index.
        if (id < 0 || id >= options.size()) return false;
        if (getInput().isEmpty() || getCrystal().isEmpty()) return false;
        // Stored as id + 1 so that 0 can mean no selection.
        data.set(DATA_SELECTED, id + 1);
        rebuildOutput(options.get(id));
        return true;
    }

    /**
     * Bake the selected effect onto a one-count copy of the current input and drop it into the output
     * slot, snapshotting inputs so a later input change can invalidate it.
     */
    private void rebuildOutput(PolarizingEffect effect) {
        ItemStack input = getInput();
        ItemStack crystal = getCrystal();

        if (input.isEmpty() || crystal.isEmpty()) {
            // The flag stops this slot change from being seen as an input change and invalidated
            // mid-update.
            changingOutput = true;
            getSlot(2).set(ItemStack.EMPTY);
            changingOutput = false;
            outputInput = ItemStack.EMPTY;
            outputCrystal = ItemStack.EMPTY;
            return;
        }

        // A one-count copy, so building the preview never alters the input stack itself.
        ItemStack result = input.copyWithCount(1);
        if (effect == PolarizingEffect.REMOVE) {
            PolarizingStyle.clear(result);
        } else {
            PolarizingStyle.set(result, new PolarizingStyle(effect.key(), PolarizingEffect.colourFor(crystal)));
        }
        changingOutput = true;
        getSlot(2).set(result);
        outputSeen = result;
        // These are copies, so the snapshot keeps the state at build time even if the slot stacks
        // are later changed in place.
        outputInput = input.copy();
        outputCrystal = crystal.copy();
        changingOutput = false;
    }

    /** Taking the output consumes one input and one crystal, and clears the output + selection. */
    private void onOutputTaken() {
        ItemStack input = getInput();
        ItemStack crystal = getCrystal();
        if (!input.isEmpty()) input.shrink(1);
        if (!crystal.isEmpty()) crystal.shrink(1);

        // Resets the selection, so the next output needs a fresh button press.
        data.set(DATA_SELECTED, 0);
        changingOutput = true;
        getSlot(2).set(ItemStack.EMPTY);
        changingOutput = false;
        outputInput = ItemStack.EMPTY;
        outputCrystal = ItemStack.EMPTY;
    }

    @Override
    public void broadcastChanges() {
        // Runs before the sync, so a stale output is cleared before it reaches the client.
        invalidateOutputIfInputsChanged();
        super.broadcastChanges();
    }

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        invalidateOutputIfInputsChanged();
    }

    private boolean outputMatchesInputs() {
        ItemStack output = getOutput();
        // Compares the item and its components, not the count, against the snapshot.
        return !output.isEmpty()
                && ItemStack.isSameItemSameComponents(getInput(), outputInput)
                && ItemStack.isSameItemSameComponents(getCrystal(), outputCrystal);
    }

    /**
     * Server-only defensive invalidation: if either input changed since the output was built, drop
     * the stale output so it can never encode the wrong polarization.
     */
    private void invalidateOutputIfInputsChanged() {
        // Returns early only for a table on a client level. With a null table (the client
        // fallback), the check still runs.
        if (table != null && table.getLevel() != null && table.getLevel().isClientSide()) return;
        // An output built by another viewer's menu has no snapshot here; take the current pair as
        // its snapshot, since that viewer's menu clears it if the pair changes.
        if (!changingOutput && !getOutput().isEmpty() && getOutput() != outputSeen
                && !getInput().isEmpty() && !getCrystal().isEmpty()) {
            outputInput = getInput().copy();
            outputCrystal = getCrystal().copy();
            outputSeen = getOutput();
        }
        // Skipped while the menu itself is changing the output, when there is no output, or when
        // the output still matches its inputs.
        if (changingOutput || getOutput().isEmpty() || outputMatchesInputs()) return;

        changingOutput = true;
        container.setItem(PolarizingTableBlockEntity.SLOT_OUTPUT, ItemStack.EMPTY);
        data.set(DATA_SELECTED, 0);
        changingOutput = false;
        outputInput = ItemStack.EMPTY;
        outputCrystal = ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    // --- Shift-click routing --------------------------------------------------------------------

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // Captured before the move, because moving can empty the stack.
        boolean fromOutput = index == 2;

        if (index < MACHINE_SLOTS) {
            // From machine slots -> player inventory.
            if (!this.moveItemStackTo(stack, MACHINE_SLOTS, this.slots.size(), true)) return ItemStack.EMPTY;
        } else {
            // From player inventory -> input or crystal slot only (the output is never filled).
            if (!this.moveItemStackTo(stack, 0, MACHINE_SLOTS - 1, false)) return ItemStack.EMPTY;
        }

        // Shift-click does not go through the output slot's onTake, so the input and crystal are
        // consumed here, on the server only.
        if (fromOutput && !player.level().isClientSide()) onOutputTaken();
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }
}
