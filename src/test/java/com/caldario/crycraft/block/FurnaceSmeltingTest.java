/*
 * Checks the energy furnace smelting through the data pack's smelting recipe with an energy
 * aggregate as fuel. The first test loads it through its menu and traces one raw copper to one
 * copper ingot over the recipe's 200 ticks, with one ENERGY_PER_BURN taken from the aggregate. The
 * second loads it through the item-handler capability on two faces and shows that an input with no
 * recipe, or an aggregate at zero energy, leaves it idle with no energy spent.
 */
package com.caldario.crycraft.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.item.EnergyStorage;
import com.caldario.crycraft.menu.EnergyFurnaceMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import org.junit.jupiter.api.Test;

/** The basic energy furnace smelting by the data pack's minecraft:smelting recipe (x 1900..1950). */
class FurnaceSmeltingTest {
    /**
     * Short alias for the fuel slot index, which both tests read the aggregate from.
     */
    private static final int FUEL = EnergyFurnaceBlockEntity.SLOT_FUEL;

    @Test
    void basicFurnaceSmeltsRawCopperByItsRecipeOnAggregateEnergy() {
        ServerLevel level = Kit.level();
        BlockPos pos = Kit.pos(1900, 0);
        ServerPlayer player = Kit.player(pos);
        Kit.place(player, CryCraftMod.ENERGY_FURNACE_ITEM, pos);
        // Raw copper and an aggregate go in through the menu; the copper must end up in the input
        // slot.
        EnergyFurnaceMenu menu = Kit.open(EnergyFurnaceMenu.class, player, pos, new ItemStack(Items.RAW_COPPER), new ItemStack(CryCraftMod.ENERGY_AGGREGATE.get()));
        EnergyFurnaceBlockEntity furnace = (EnergyFurnaceBlockEntity) level.getBlockEntity(pos);
        assertTrue(furnace.getItem(EnergyFurnaceBlockEntity.SLOT_INPUT).is(Items.RAW_COPPER));
        // At 199 ticks the furnace is lit but has produced nothing yet.
        Kit.tick(199);
        assertTrue(level.getBlockState(pos).getValue(AbstractEnergyFurnaceBlock.LIT));
        assertTrue(furnace.getItem(EnergyFurnaceBlockEntity.SLOT_RESULT).isEmpty(), "the recipe cooks 200 ticks");
        // The 200th tick finishes the smelt: one ingot, an empty input, and the aggregate down by
        // ENERGY_PER_BURN from MAX_ENERGY.
        Kit.tick(1);
        ItemStack result = furnace.getItem(EnergyFurnaceBlockEntity.SLOT_RESULT);
        assertTrue(result.is(Items.COPPER_INGOT) && result.getCount() == 1, "got " + result);
        assertTrue(furnace.getItem(EnergyFurnaceBlockEntity.SLOT_INPUT).isEmpty());
        assertEquals(EnergyStorage.MAX_ENERGY - EnergyFurnaceBlockEntity.ENERGY_PER_BURN, EnergyStorage.getEnergy(furnace.getItem(FUEL)));
        Kit.clear(pos, pos);
    }

    @Test
    void noRecipeOrNoEnergyMeansNoSmelting() {
        ServerLevel level = Kit.level();
        BlockPos pos = Kit.pos(1920, 0);
        Kit.place(Kit.player(pos), CryCraftMod.ENERGY_FURNACE_ITEM, pos);
        EnergyFurnaceBlockEntity furnace = (EnergyFurnaceBlockEntity) level.getBlockEntity(pos);
        // Slot 0 of the top face's handler reaches the input slot and slot 0 of the east face's
        // handler reaches the fuel slot, as the reads below show.
        IItemHandler top = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP);
        IItemHandler side = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.EAST);
        // An input without a smelting recipe stays and burns no energy.
        top.insertItem(0, new ItemStack(Items.DIAMOND), false);
        side.insertItem(0, new ItemStack(CryCraftMod.ENERGY_AGGREGATE.get()), false);
        // 250 ticks is past the 200-tick cook time; the diamond still sits in the input, the
        // aggregate is full and the furnace is unlit.
        Kit.tick(250);
        assertTrue(furnace.getItem(EnergyFurnaceBlockEntity.SLOT_INPUT).is(Items.DIAMOND));
        assertEquals(EnergyStorage.MAX_ENERGY, EnergyStorage.getEnergy(furnace.getItem(FUEL)));
        assertFalse(level.getBlockState(pos).getValue(AbstractEnergyFurnaceBlock.LIT));
        // A smeltable input on a drained aggregate makes no progress.
        furnace.setItem(EnergyFurnaceBlockEntity.SLOT_INPUT, new ItemStack(Items.RAW_COPPER));
        EnergyStorage.setEnergy(furnace.getItem(FUEL), 0);
        Kit.tick(250);
        // No progress and no result, yet hasSmeltingTask is true: the recipe matches and only
        // energy is lacking.
        assertEquals(0, furnace.getCookingProgress());
        assertTrue(furnace.getItem(EnergyFurnaceBlockEntity.SLOT_RESULT).isEmpty());
        assertTrue(furnace.hasSmeltingTask(), "the work is there, only the energy is missing");
        Kit.clear(pos, pos);
    }
}
