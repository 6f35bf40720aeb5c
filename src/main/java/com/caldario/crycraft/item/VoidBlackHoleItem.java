package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.menu.VoidBlackHoleMenu;

import javax.annotation.Nullable;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Void Black Hole — a portable store of 135 slots (VoidBlackHoleInventory). Using it opens the
 * paged VoidBlackHoleMenu on the inventory slot the hole sits in.
 */
public class VoidBlackHoleItem extends DescribedItem {

    public VoidBlackHoleItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return PhotoAlbumItem.openAtSlot(level, player, hand,
                slot -> (id, inventory, p) -> new VoidBlackHoleMenu(id, inventory, slot));
    }

    /**
     * The black hole a player carries: the off hand first, then the main hand, then the rest of
     * the inventory. Null when there is none.
     */
    @Nullable
    public static ItemStack findIn(Player player) {
        Item hole = CryCraftMod.VOID_BLACK_HOLE.get();
        if (player.getOffhandItem().is(hole)) return player.getOffhandItem();
        if (player.getMainHandItem().is(hole)) return player.getMainHandItem();
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.is(hole)) return stack;
        }
        return null;
    }
}
