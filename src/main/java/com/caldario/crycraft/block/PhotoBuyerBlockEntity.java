package com.caldario.crycraft.block;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.menu.PhotoBuyerMenu;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The two slots of a photo buyer: the photo put in (slot 0) and the payout
 * (slot 1). It also remembers whose photo lies in the input, since only that player's
 * daily photo bounties trade against it. The trading itself is done by {@link PhotoBuyerMenu}.
 */
public class PhotoBuyerBlockEntity extends SlottedBlockEntity {

    public static final int SLOT_INPUT = 0;
    public static final int SLOTS = 2;

    private static final String TAG_INPUT_OWNER = "InputOwner";

    /** The player who put the photo in the input slot; null while it is empty or unclaimed. */
    @Nullable
    private UUID inputOwner;

    public PhotoBuyerBlockEntity(BlockPos pos, BlockState state) {
        this(CryCraftMod.PHOTO_BUYER_BLOCK_ENTITY.get(), pos, state);
    }

    /** For {@link CustomPhotoBuyerBlockEntity}, which keeps the same two slots under its own type. */
    protected PhotoBuyerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state, SLOTS);
    }

    @Nullable
    public UUID getInputOwner() {
        return inputOwner;
    }

    public void setInputOwner(@Nullable UUID owner) {
        this.inputOwner = owner;
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (inputOwner != null) {
            tag.putUUID(TAG_INPUT_OWNER, inputOwner);
        }
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        inputOwner = tag.hasUUID(TAG_INPUT_OWNER) ? tag.getUUID(TAG_INPUT_OWNER) : null;
    }

    // --- Container ----------------------------------------------------------

    /** Nothing is put into the payout slot from outside. */
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return slot == SLOT_INPUT;
    }

    // --- MenuProvider -------------------------------------------------------

    @Override
    public AbstractContainerMenu createMenu(int windowId, Inventory inventory, Player player) {
        return new PhotoBuyerMenu(windowId, inventory, this);
    }
}
