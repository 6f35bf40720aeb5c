package com.caldario.crycraft.block;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.menu.CustomPhotoBuyerMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The two slots of a custom photo buyer: the photo put in (slot 0) and the payout (slot 1), kept
 * and saved as in a {@link PhotoBuyerBlockEntity}, with whose photo lies in the input, since only
 * that player's custom photo commissions trade against it. The trading itself is done by
 * {@link CustomPhotoBuyerMenu}.
 */
public class CustomPhotoBuyerBlockEntity extends PhotoBuyerBlockEntity {

    public CustomPhotoBuyerBlockEntity(BlockPos pos, BlockState state) {
        super(CryCraftMod.CUSTOM_PHOTO_BUYER_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    public AbstractContainerMenu createMenu(int windowId, Inventory inventory, Player player) {
        return new CustomPhotoBuyerMenu(windowId, inventory, this);
    }
}
