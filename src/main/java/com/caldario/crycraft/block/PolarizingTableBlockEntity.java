package com.caldario.crycraft.block;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.menu.PolarizingTableMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The three slots of a polarizing table: the item to polarize (0), the crystal (1) and the
 * output preview (2). The polarizing itself is done by {@link PolarizingTableMenu}.
 */
public class PolarizingTableBlockEntity extends SlottedBlockEntity {

    public static final int SLOT_OUTPUT = 2;
    public static final int SLOTS = 3;

    public PolarizingTableBlockEntity(BlockPos pos, BlockState state) {
        super(CryCraftMod.POLARIZING_TABLE_BLOCK_ENTITY.get(), pos, state, SLOTS);
    }

    // --- Container ----------------------------------------------------------

    /** The output preview is only ever set by the menu. */
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return slot != SLOT_OUTPUT;
    }

    // --- MenuProvider -------------------------------------------------------

    @Override
    public AbstractContainerMenu createMenu(int windowId, Inventory inventory, Player player) {
        return new PolarizingTableMenu(windowId, inventory, this);
    }
}
