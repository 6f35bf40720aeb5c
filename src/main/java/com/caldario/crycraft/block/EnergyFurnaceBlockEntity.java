package com.caldario.crycraft.block;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.item.CrystalEmpowerment;
import com.caldario.crycraft.item.CrystalGrade;
import com.caldario.crycraft.item.EnergyStorage;
import com.caldario.crycraft.menu.EnergyFurnaceMenu;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;

import org.jetbrains.annotations.Nullable;

/**
 * The block entity of both energy furnace tiers: a three-slot smelting container in the
 * vanilla furnace layout (input, fuel, result) whose fuel is the energy stored in an Energy
 * Aggregate. The aggregate stays in the fuel slot and is drained a portion at a time; ordinary
 * furnace fuel, which the menu also admits, burns as in a vanilla furnace.
 *
 * <p>The OVERCHARGED tier also empowers a treasure-grade ruby (the ruby empowerment JEI shows
 * with this furnace as catalyst). A lightning strike from an attractor above finishes the
 * current smelt at once ({@link #completeCurrentSmelt}).
 */
public class EnergyFurnaceBlockEntity extends SlottedBlockEntity implements WorldlyContainer {

    public static final int SLOT_INPUT = 0;
    public static final int SLOT_FUEL = 1;
    public static final int SLOT_RESULT = 2;
    public static final int SLOTS = 3;

    /** Aggregate energy one burning tick costs. */
    public static final int ENERGY_PER_TICK = 5;
    /**
     * Energy drawn from the aggregate each time the flame runs out: 1000 energy burns for 200
     * ticks, so a full aggregate (60000) smelts 60 items at the default cook time.
     */
    public static final int ENERGY_PER_BURN = 1000;
    /** Cook time of an item that has no smelting recipe time of its own. */
    private static final int DEFAULT_COOK_TIME = 200;
    /** Cook time of a ruby empowerment in the overcharged furnace. */
    private static final int EMPOWER_COOK_TIME = 600;

    private static final int[] SLOTS_FOR_UP = {SLOT_INPUT};
    private static final int[] SLOTS_FOR_DOWN = {SLOT_RESULT};
    private static final int[] SLOTS_FOR_SIDES = {SLOT_FUEL};

    private static final String TAG_BURN_TIME = "BurnTime";
    private static final String TAG_BURN_DURATION = "BurnDuration";
    private static final String TAG_COOK_TIME = "CookTime";
    private static final String TAG_COOK_TIME_TOTAL = "CookTimeTotal";
    private static final String TAG_SMELTING_TASK = "SmeltingTask";

    private final EnergyFurnaceTier tier;
    /** Ticks the current flame still burns. */
    private int litTime;
    /** Ticks the current flame burned when it was lit. */
    private int litDuration;
    private int cookingProgress;
    private int cookingTotalTime = DEFAULT_COOK_TIME;
    /**
     * The last smelting-task state sent to clients. The client answers {@link #hasSmeltingTask}
     * from it, because it has no inventory to check (the coil renderer asks there).
     */
    private boolean smeltingTask;

    /** Four values in the order AbstractFurnaceMenu reads: lit time, lit duration, progress, total. */
    private final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> litTime;
                case 1 -> litDuration;
                case 2 -> cookingProgress;
                case 3 -> cookingTotalTime;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // The menu's sync calls this on the client to mirror the server's values.
            switch (index) {
                case 0 -> litTime = value;
                case 1 -> litDuration = value;
                case 2 -> cookingProgress = value;
                case 3 -> cookingTotalTime = value;
                default -> { }
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    };

    public EnergyFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, EnergyFurnaceTier tier) {
        super(type, pos, state, SLOTS);
        this.tier = tier;
    }

    /**
     * The supplier a block entity type is built from. The tier decides both the registered type
     * the new block entity gets and the tier it carries.
     */
    public static BlockEntityType.BlockEntitySupplier<EnergyFurnaceBlockEntity> factory(EnergyFurnaceTier tier) {
        return (pos, state) -> new EnergyFurnaceBlockEntity(typeFor(tier), pos, state, tier);
    }

    /** The registered block entity type of a tier's furnace. */
    static BlockEntityType<EnergyFurnaceBlockEntity> typeFor(EnergyFurnaceTier tier) {
        return tier == EnergyFurnaceTier.OVERCHARGED
                ? CryCraftMod.OVERCHARGED_ENERGY_FURNACE_BLOCK_ENTITY.get()
                : CryCraftMod.ENERGY_FURNACE_BLOCK_ENTITY.get();
    }

    public EnergyFurnaceTier getTier() {
        return tier;
    }

    public ContainerData getDataAccess() {
        return dataAccess;
    }

    /** Total ticks the current item takes. */
    public int getCookTime() {
        return cookingTotalTime;
    }

    /** Ticks the current item has cooked so far. */
    public int getCookingProgress() {
        return cookingProgress;
    }

    /**
     * Sets the progress of the item in the input slot to {@code fraction} of its cook time, so a
     * furnace rebuilt by the lightning upgrade carries on where the old one was.
     */
    public void restoreCookingProgress(double fraction) {
        ItemStack input = items.get(SLOT_INPUT);
        if (!input.isEmpty()) {
            cookingTotalTime = cookTimeFor(input);
        }
        double clamped = Math.max(0.0, Math.min(1.0, fraction));
        cookingProgress = (int) Math.round(clamped * cookingTotalTime);
        setChanged();
    }

    /**
     * Whether the input slot holds something this furnace can turn out and the result fits the
     * result slot. Fuel is not required. On the client the synced state answers.
     */
    public boolean hasSmeltingTask() {
        if (level != null && level.isClientSide) {
            return smeltingTask;
        }
        return canOutput(resultFor(items.get(SLOT_INPUT)));
    }

    /** Finishes the item being smelted right away (a lightning strike), if there is one. */
    public void completeCurrentSmelt() {
        if (level == null || level.isClientSide) {
            return;
        }
        ItemStack result = resultFor(items.get(SLOT_INPUT));
        if (!canOutput(result)) {
            return;
        }
        smelt(result);
        cookingProgress = 0;
        setChanged();
    }

    /** The sided item handler the capability exposes: input from above, fuel from the sides, results below. */
    public IItemHandler handlerFor(Direction side) {
        return new SidedInvWrapper(this, side);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, EnergyFurnaceBlockEntity furnace) {
        boolean changed = false;
        if (furnace.litTime > 0) {
            furnace.litTime--;
            changed = true;
        }
        ItemStack input = furnace.items.get(SLOT_INPUT);
        ItemStack result = furnace.resultFor(input);
        boolean task = furnace.canOutput(result);
        boolean smelted = false;
        if (task) {
            // A new portion of fuel is drawn only when the flame has gone out and there is work.
            if (furnace.litTime <= 0 && furnace.refuel()) {
                changed = true;
            }
            if (furnace.litTime > 0) {
                furnace.cookingTotalTime = furnace.cookTimeFor(input);
                furnace.cookingProgress++;
                if (furnace.cookingProgress >= furnace.cookingTotalTime) {
                    furnace.smelt(result);
                    furnace.cookingProgress = 0;
                    smelted = true;
                }
                changed = true;
            } else if (furnace.cookingProgress > 0) {
                // Out of fuel the item cools down, two ticks of progress per tick.
                furnace.cookingProgress = Math.max(0, furnace.cookingProgress - 2);
                changed = true;
            }
        } else if (furnace.cookingProgress != 0) {
            furnace.cookingProgress = 0;
            changed = true;
        }

        boolean lit = furnace.litTime > 0;
        if (state.hasProperty(AbstractEnergyFurnaceBlock.LIT) && state.getValue(AbstractEnergyFurnaceBlock.LIT) != lit) {
            state = state.setValue(AbstractEnergyFurnaceBlock.LIT, lit);
            level.setBlock(pos, state, Block.UPDATE_ALL);
            changed = true;
        }
        // Clients learn about a started or ended task, which the coil renderer shows. Only a smelt
        // changes the input or result slots during the tick.
        boolean nowTask = smelted ? furnace.canOutput(furnace.resultFor(furnace.items.get(SLOT_INPUT))) : task;
        if (nowTask != furnace.smeltingTask) {
            furnace.smeltingTask = nowTask;
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
        }
        if (changed) {
            furnace.setChanged();
        }
    }

    /**
     * Lights the furnace from the fuel slot. An Energy Aggregate gives up to
     * {@link #ENERGY_PER_BURN} of its energy and stays; other fuel is used up as in a vanilla
     * furnace. Returns whether the furnace is lit now.
     */
    private boolean refuel() {
        ItemStack fuel = items.get(SLOT_FUEL);
        if (fuel.isEmpty()) {
            return false;
        }
        if (fuel.is(CryCraftMod.ENERGY_AGGREGATE.get())) {
            int drawn = EnergyStorage.consume(fuel, ENERGY_PER_BURN);
            if (drawn <= 0) {
                return false;
            }
            // A nearly drained aggregate still burns for at least one tick.
            litTime = Math.max(1, drawn / ENERGY_PER_TICK);
            litDuration = litTime;
            return true;
        }
        int burnTime = fuel.getBurnTime(RecipeType.SMELTING);
        if (burnTime <= 0) {
            return false;
        }
        litTime = burnTime;
        litDuration = burnTime;
        ItemStack remainder = fuel.getCraftingRemainingItem();
        fuel.shrink(1);
        if (fuel.isEmpty()) {
            // A lava bucket leaves its empty bucket behind.
            items.set(SLOT_FUEL, remainder);
        }
        return true;
    }

    /** Moves one input item to the result slot as {@code result}. */
    private void smelt(ItemStack result) {
        ItemStack output = items.get(SLOT_RESULT);
        if (output.isEmpty()) {
            items.set(SLOT_RESULT, result.copy());
        } else {
            output.grow(result.getCount());
        }
        items.get(SLOT_INPUT).shrink(1);
    }

    /** What one input item turns into here, or EMPTY. */
    private ItemStack resultFor(ItemStack input) {
        if (input.isEmpty() || level == null) {
            return ItemStack.EMPTY;
        }
        if (tier == EnergyFurnaceTier.OVERCHARGED && isEmpowerable(input)) {
            return CrystalEmpowerment.empower(input.copyWithCount(1));
        }
        return smeltingRecipe(input)
                .map(recipe -> recipe.value().assemble(new SingleRecipeInput(input), level.registryAccess()))
                .orElse(ItemStack.EMPTY);
    }

    private int cookTimeFor(ItemStack input) {
        if (tier == EnergyFurnaceTier.OVERCHARGED && isEmpowerable(input)) {
            return EMPOWER_COOK_TIME;
        }
        return smeltingRecipe(input).map(recipe -> recipe.value().getCookingTime()).orElse(DEFAULT_COOK_TIME);
    }

    private Optional<RecipeHolder<SmeltingRecipe>> smeltingRecipe(ItemStack input) {
        if (level == null || input.isEmpty()) {
            return Optional.empty();
        }
        return level.getRecipeManager().getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(input), level);
    }

    /** A treasure-grade ruby that is not empowered yet. */
    private static boolean isEmpowerable(ItemStack stack) {
        return stack.is(CryCraftMod.RUBY.get())
                && CrystalGrade.of(stack) == CrystalGrade.TREASURE
                && !CrystalEmpowerment.isEmpowered(stack);
    }

    /** Whether a non-empty {@code result} fits the result slot. */
    private boolean canOutput(ItemStack result) {
        if (result.isEmpty()) {
            return false;
        }
        ItemStack output = items.get(SLOT_RESULT);
        if (output.isEmpty()) {
            return true;
        }
        if (!ItemStack.isSameItemSameComponents(output, result)) {
            return false;
        }
        return output.getCount() + result.getCount() <= Math.min(getMaxStackSize(), output.getMaxStackSize());
    }

    private static boolean isFuel(ItemStack stack) {
        return stack.is(CryCraftMod.ENERGY_AGGREGATE.get()) || stack.getBurnTime(RecipeType.SMELTING) > 0;
    }

    // --- saving and syncing -------------------------------------------------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt(TAG_BURN_TIME, litTime);
        tag.putInt(TAG_BURN_DURATION, litDuration);
        tag.putInt(TAG_COOK_TIME, cookingProgress);
        tag.putInt(TAG_COOK_TIME_TOTAL, cookingTotalTime);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // The client's update tag carries no items; its slots are left to the menu's sync.
        if (tag.contains("Items")) {
            litTime = tag.getInt(TAG_BURN_TIME);
            litDuration = tag.getInt(TAG_BURN_DURATION);
            cookingProgress = tag.getInt(TAG_COOK_TIME);
            cookingTotalTime = tag.contains(TAG_COOK_TIME_TOTAL) ? tag.getInt(TAG_COOK_TIME_TOTAL) : DEFAULT_COOK_TIME;
        }
        if (tag.contains(TAG_SMELTING_TASK)) {
            smeltingTask = tag.getBoolean(TAG_SMELTING_TASK);
        }
    }

    /** Only a tag that carries items replaces the slots; see {@link #loadAdditional}. */
    @Override
    protected void loadItems(CompoundTag tag, HolderLookup.Provider registries) {
        if (tag.contains("Items")) {
            super.loadItems(tag, registries);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Only the task flag goes to clients, never the inventory.
        CompoundTag tag = new CompoundTag();
        tag.putBoolean(TAG_SMELTING_TASK, hasSmeltingTask());
        return tag;
    }

    @Override
    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    // --- Container ----------------------------------------------------------

    @Override
    public void setItem(int slot, ItemStack stack) {
        ItemStack before = items.get(slot);
        items.set(slot, stack);
        // A different input starts cooking from zero, as in a vanilla furnace.
        boolean sameInput = !stack.isEmpty() && ItemStack.isSameItemSameComponents(stack, before);
        if (slot == SLOT_INPUT && !sameInput) {
            cookingProgress = 0;
            if (!stack.isEmpty()) {
                cookingTotalTime = cookTimeFor(stack);
            }
        }
        setChanged();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        if (slot == SLOT_RESULT) {
            return false;
        }
        return slot != SLOT_FUEL || isFuel(stack);
    }

    // --- WorldlyContainer: vanilla furnace faces ----------------------------

    @Override
    public int[] getSlotsForFace(Direction side) {
        if (side == Direction.UP) {
            return SLOTS_FOR_UP;
        }
        return side == Direction.DOWN ? SLOTS_FOR_DOWN : SLOTS_FOR_SIDES;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        return canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Automation takes finished items only; the aggregate stays in its slot.
        return slot == SLOT_RESULT;
    }

    // --- MenuProvider -------------------------------------------------------

    @Override
    public AbstractContainerMenu createMenu(int windowId, Inventory inventory, Player player) {
        return new EnergyFurnaceMenu(windowId, inventory, this, dataAccess, tier);
    }
}
