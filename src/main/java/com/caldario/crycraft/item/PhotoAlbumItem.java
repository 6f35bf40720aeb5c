package com.caldario.crycraft.item;

import com.caldario.crycraft.menu.PhotoAlbumMenu;

import java.util.function.IntFunction;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuConstructor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Photo Album — holds 27 developed photographs (PhotoAlbumInventory). Using it opens the
 * PhotoAlbumMenu on the inventory slot the album sits in.
 */
public class PhotoAlbumItem extends DescribedItem {

    public PhotoAlbumItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return openAtSlot(level, player, hand, slot -> (id, inventory, p) -> new PhotoAlbumMenu(id, inventory, slot));
    }

    /**
     * Opens, on the server, the menu {@code menuForSlot} makes for the inventory slot the used
     * stack sits in; the slot is sent to the client too. Shared with the Void Black Hole.
     */
    static InteractionResultHolder<ItemStack> openAtSlot(Level level, Player player, InteractionHand hand,
            IntFunction<MenuConstructor> menuForSlot) {
        ItemStack stack = player.getItemInHand(hand);
        if (player instanceof ServerPlayer sp) {
            // The menu is bound to an inventory slot: the selected hotbar slot or the off hand.
            int slot = hand == InteractionHand.MAIN_HAND ? sp.getInventory().selected : Inventory.SLOT_OFFHAND;
            sp.openMenu(new SimpleMenuProvider(menuForSlot.apply(slot), stack.getHoverName()),
                    (RegistryFriendlyByteBuf buf) -> buf.writeVarInt(slot));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
