/*
 * Tests the daily photo buyer and the custom photo buyer. Each test places a buyer, opens its menu
 * with Kit.use, shift-clicks a photo from hotbar slot 0 into the input, ticks once and reads what
 * appeared in the output slot. Photos are built by PhotoItem.develop, and only the listed entity
 * and crystal ids vary between them. Bounties are checked for tiering, for being crossed off after
 * a sale, for persisting per player and day, and for being traded only for the player who put the
 * photo in.
 */
package com.caldario.crycraft.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.item.ItemData;
import com.caldario.crycraft.item.PhotoItem;
import com.caldario.crycraft.menu.CustomPhotoBuyerMenu;
import com.caldario.crycraft.menu.PhotoBuyerMenu;
import launcher.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Photo buyer and custom photo buyer (x 1700..1749). */
class PhotoBuyersTest {

    /**
     * Develops a PHOTO stack that lists the given entity ids and crystal ids. The pixel array,
     * seed and remaining arguments are the same for every test photo.
     */
    private static ItemStack photo(List<String> entities, List<String> crystals) {
        return PhotoItem.develop(new byte[PhotoItem.SIZE * PhotoItem.SIZE], 42L, entities, crystals, "", null,
                new ItemStack(CryCraftMod.PHOTO.get()));
    }

    /** A photo of what {@code bounty} wants: its mob, or its crystal when the bounty has a family. */
    private static ItemStack photoFor(PhotoBounties.Bounty bounty) {
        // A bounty with no family asks for a mob, so its id goes in the entity list. Otherwise its
        // id names a crystal.
        return bounty.family() == null ? photo(List.of(bounty.id()), List.of()) : photo(List.of(), List.of(bounty.id()));
    }

    @Test
    void photoBuyerPaysAMatchingPhotoAndCrossesOffThatDailyBounty() {
        ServerLevel level = Kit.level();
        BlockPos pos = Kit.pos(1700, 0);
        ServerPlayer player = Kit.player(pos);
        Kit.place(player, CryCraftMod.PHOTO_BUYER_ITEM, pos);
        Kit.use(player, pos);
        PhotoBuyerMenu menu = assertInstanceOf(PhotoBuyerMenu.class, player.containerMenu);
        List<PhotoBounties.Bounty> today = menu.getGroups();
        assertEquals(PhotoBuyerMenu.GROUP_TOTAL, today.size());
        // Of the day's bounties, the first 4 must be COMMON tier and the next 4 RARE.
        for (int i = 0; i < 8; i++) {
            assertEquals(i < 4 ? PhotoBounties.ToolMaterial.COMMON : PhotoBounties.ToolMaterial.RARE, today.get(i).tier());
        }
        PhotoBounties.Bounty wanted = today.get(0);
        ItemStack shot = photoFor(wanted);

        // A blank sheet is refused; the photo goes in and is paid on the next tick.
        player.getInventory().setItem(0, new ItemStack(CryCraftMod.PHOTO.get()));
        // Menu slot 42 is the one the test shift-clicks to move the stack it just put in hotbar
        // slot 0. The unexposed sheet must be refused and the input slot stays empty.
        menu.clicked(42, 0, ClickType.QUICK_MOVE, player);
        assertTrue(menu.getSlot(PhotoBuyerMenu.SLOT_INPUT).getItem().isEmpty());
        player.getInventory().setItem(0, shot.copy());
        menu.clicked(42, 0, ClickType.QUICK_MOVE, player);
        // Payment happens on the tick, not on insertion, so one tick is needed before the output
        // is checked.
        Kit.tick(1);
        assertTrue(menu.getSlot(PhotoBuyerMenu.SLOT_INPUT).getItem().isEmpty(), "photo taken");
        ItemStack prize = menu.getSlot(PhotoBuyerMenu.SLOT_OUTPUT).getItem();
        assertFalse(prize.isEmpty());
        // A paid bounty's group entry becomes null and its display slot is emptied.
        assertNull(menu.getGroups().get(0), "crossed off");
        assertTrue(menu.getSlot(PhotoBuyerMenu.DISPLAY_BASE).getItem().isEmpty());

        // Same day, same bounty: no second payout. Orders persist per player and day.
        menu.clicked(PhotoBuyerMenu.SLOT_OUTPUT, 0, ClickType.QUICK_MOVE, player);
        player.getInventory().setItem(0, shot.copy());
        menu.clicked(42, 0, ClickType.QUICK_MOVE, player);
        Kit.tick(1);
        assertTrue(menu.getSlot(PhotoBuyerMenu.SLOT_OUTPUT).getItem().isEmpty());
        // A photo that matches no open bounty is left in the input rather than consumed.
        assertFalse(menu.getSlot(PhotoBuyerMenu.SLOT_INPUT).getItem().isEmpty(), "unmatched photo stays");
        menu.clicked(PhotoBuyerMenu.SLOT_INPUT, 0, ClickType.QUICK_MOVE, player);
        player.closeContainer();
        // Closing and reopening must show the same bounty list, including the null left by the
        // earlier sale.
        Kit.use(player, pos);
        assertEquals(menu.getGroups(), ((PhotoBuyerMenu) player.containerMenu).getGroups());

        // The second player is created on the same level and opens the same buyer, but must see a
        // different bounty list.
        ServerPlayer other = new ServerPlayer(Launcher.server(), level, "PhotoRival");
        other.moveTo(pos.getX() + 0.5, 64, pos.getZ() + 1.5);
        Kit.use(other, pos);
        assertNotEquals(today, ((PhotoBuyerMenu) other.containerMenu).getGroups(), "each player has own bounties");
        player.closeContainer();
        Kit.clear(pos, pos);
    }

    @Test
    void aPhotoLeftInTheBuyerIsTradedOnlyForThePlayerWhoPutItIn() {
        ServerLevel level = Kit.level();
        BlockPos pos = Kit.pos(1710, 0);
        ServerPlayer owner = Kit.player(pos);
        Kit.place(owner, CryCraftMod.PHOTO_BUYER_ITEM, pos);
        Kit.use(owner, pos);
        PhotoBounties.Bounty wanted = ((PhotoBuyerMenu) owner.containerMenu).getGroups().get(1);
        ItemStack shot = photoFor(wanted);
        // The photo is set straight into the input slot while the owner has the menu open. Closing
        // then leaves it in the block entity, which records the owner's UUID.
        owner.containerMenu.getSlot(PhotoBuyerMenu.SLOT_INPUT).set(shot);
        owner.closeContainer();
        PhotoBuyerBlockEntity buyer = (PhotoBuyerBlockEntity) level.getBlockEntity(pos);
        assertEquals(owner.getUUID(), buyer.getInputOwner());

        ServerPlayer other = new ServerPlayer(Launcher.server(), level, "PhotoBystander");
        other.moveTo(pos.getX() + 0.5, 64, pos.getZ() + 1.5);
        Kit.use(other, pos);
        // Broadcasting changes from the bystander's menu must not trigger the trade, because the
        // photo is not theirs.
        other.containerMenu.broadcastChanges();
        assertTrue(buyer.getItem(PhotoBuyerMenu.SLOT_OUTPUT).isEmpty(), "not the bystander's photo");
        Kit.use(owner, pos);
        // Once the owner reopens and one tick passes, the trade goes through and the recorded
        // owner is reset to null.
        Kit.tick(1);
        assertFalse(buyer.getItem(PhotoBuyerMenu.SLOT_OUTPUT).isEmpty());
        assertEquals(null, buyer.getInputOwner());
        owner.closeContainer();
        Kit.clear(pos, pos);
    }

    @Test
    void customPhotoBuyerOffersTwelveCommissionsAndPaysTheEntrysReward() {
        ServerLevel level = Kit.level();
        // The pool is shared level data, so the test adds entries 900 to 913 only where that index
        // is free. It remembers exactly which ones it added, so the finally block removes those
        // and leaves pre-existing entries alone. Entry i pays i + 1 emeralds.
        CustomPhotoPool pool = CustomPhotoPool.get(level);
        List<Integer> mine = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            int index = 900 + i;
            if (!pool.hasIndex(index)) {
                pool.put(new CustomPhotoPool.Entry(index, ResourceLocation.fromNamespaceAndPath("crycraft", "test_subject_" + i),
                        new ItemStack(Items.PAPER), "Subject " + i, "", new ItemStack(Items.EMERALD, i + 1)));
                mine.add(index);
            }
        }
        BlockPos pos = Kit.pos(1720, 0);
        ServerPlayer player = Kit.player(pos);
        try {
            Kit.place(player, CryCraftMod.CUSTOM_PHOTO_BUYER_ITEM, pos);
            Kit.use(player, pos);
            CustomPhotoBuyerMenu menu = assertInstanceOf(CustomPhotoBuyerMenu.class, player.containerMenu);
            CompoundTag commission = null;
            int slot = -1;
            // Every trade display slot must carry a commission. Only the first one is kept as the
            // target for the sale.
            for (int i = 0; i < CustomPhotoBuyerMenu.TRADE_COUNT; i++) {
                CompoundTag tag = ItemData.get(menu.getSlot(CustomPhotoBuyerMenu.DISPLAY_BASE + i).getItem());
                assertTrue(tag.contains(CustomPhotoBuyerMenu.TAG_ENTITY), "slot " + i + " has a commission");
                if (slot < 0) {
                    commission = tag;
                    slot = i;
                }
            }
            // The photo shows a cow as well as the commissioned entity, so an extra subject in the
            // frame must not stop the sale. The shift-click source here is slot 41.
            player.getInventory().setItem(0, photo(List.of("minecraft:cow", commission.getString(CustomPhotoBuyerMenu.TAG_ENTITY)), List.of()));
            menu.clicked(41, 0, ClickType.QUICK_MOVE, player);
            Kit.tick(1);
            ItemStack reward = menu.getSlot(CustomPhotoBuyerMenu.SLOT_OUTPUT).getItem();
            // The paid stack must match the commission's reward item id and count as stored in its
            // display tag.
            assertEquals(commission.getString(CustomPhotoBuyerMenu.TAG_REWARD_ITEM),
                    net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(reward.getItem()).toString());
            assertEquals(commission.getInt(CustomPhotoBuyerMenu.TAG_REWARD_COUNT), reward.getCount());
            assertTrue(menu.getSlot(CustomPhotoBuyerMenu.DISPLAY_BASE + slot).getItem().isEmpty(), "sold once a day");

            // A photo showing no commissioned entity is not bought.
            menu.clicked(CustomPhotoBuyerMenu.SLOT_OUTPUT, 0, ClickType.QUICK_MOVE, player);
            // After the output is emptied, a photo listing only a cow must leave the output empty.
            player.getInventory().setItem(0, photo(List.of("minecraft:cow"), List.of()));
            menu.clicked(41, 0, ClickType.QUICK_MOVE, player);
            Kit.tick(1);
            assertTrue(menu.getSlot(CustomPhotoBuyerMenu.SLOT_OUTPUT).getItem().isEmpty());
            player.closeContainer();
        } finally {
            // Cleanup runs in finally so that a failed assertion still removes the test's pool
            // entries and the block.
            mine.forEach(pool::remove);
            Kit.clear(pos, pos);
        }
    }
}
