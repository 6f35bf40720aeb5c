/*
 * Opens item-driven menus as a right-click would, by calling the item's use with the stack held in
 * hotbar slot 0. The tests then drive the menus through clicked and clickMenuButton and check what
 * ends up on the item, in the player's inventory or in the menu's state. The void black hole and
 * photo album tests read contents back from the stack to show they are stored on the item. The
 * gambling tests spawn a wandering seeker nearby and discard it in a finally block, so a failed
 * assertion does not leave it in the level.
 */
package com.caldario.crycraft.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.item.CrystalGrade;
import com.caldario.crycraft.item.PhotoItem;
import com.caldario.crycraft.item.VoidBlackHoleInventory;
import com.caldario.crycraft.menu.GamblingMenu;
import com.caldario.crycraft.menu.PhotoAlbumMenu;
import com.caldario.crycraft.menu.VoidBlackHoleMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Menus opened from held items: void black hole, photo album, gambling contract (x 1900..1990). */
class ItemMenusTest {

    /** Right-clicks with the item in hotbar slot 0 (selected). */
    private static void useHeld(ServerPlayer player, ItemStack stack) {
        // Selecting slot 0 makes it the main hand, so the stack placed there is what the player
        // holds when use runs.
        player.getInventory().selected = 0;
        player.getInventory().setItem(0, stack);
        // Calls Item.use directly instead of going through input handling; a menu the item opens
        // becomes player.containerMenu.
        stack.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
    }

    @Test
    void voidBlackHoleStoresAcrossFivePagesOnTheItemAndRefusesNesting() {
        ServerLevel level = Kit.level();
        ServerPlayer player = Kit.player(Kit.pos(1900, 0));
        ItemStack hole = new ItemStack(CryCraftMod.VOID_BLACK_HOLE.get());
        // The hole sits in hotbar slot 0 while its own menu is open, which the pickup check below
        // relies on.
        useHeld(player, hole);
        VoidBlackHoleMenu menu = assertInstanceOf(VoidBlackHoleMenu.class, player.containerMenu);
        player.getInventory().setItem(5, new ItemStack(Items.DIAMOND, 20));
        // The menu's 27 page slots and the 27 main-inventory slots come first, so index 54 + i is
        // hotbar slot i; 54 + 5 shift-clicks the 20 diamonds onto the current page.
        menu.clicked(54 + 5, 0, ClickType.QUICK_MOVE, player);
        // Pages count from 0, so page 4 is the fifth and last; the emeralds go there next.
        menu.requestPage(4);
        assertEquals(4, menu.getPage());
        player.getInventory().setItem(6, new ItemStack(Items.EMERALD, 7));
        menu.clicked(54 + 6, 0, ClickType.QUICK_MOVE, player);
        player.getInventory().setItem(7, new ItemStack(CryCraftMod.VOID_BLACK_HOLE.get()));
        // Shift-clicking another void black hole leaves it in hotbar slot 7, as the next check
        // shows.
        menu.clicked(54 + 7, 0, ClickType.QUICK_MOVE, player);
        assertTrue(player.getInventory().getItem(7).is(CryCraftMod.VOID_BLACK_HOLE.get()), "no hole inside a hole");
        // Index 54 is hotbar slot 0, the very hole whose menu is open.
        menu.clicked(54, 0, ClickType.PICKUP, player);
        assertTrue(menu.getCarried().isEmpty(), "the open hole cannot be picked up");
        // A request for page 5 leaves the menu on page 4.
        menu.requestPage(5);
        assertEquals(4, menu.getPage(), "only five pages");

        // Reads the contents back from the held stack using the level's registry access, so these
        // checks see what the menu wrote onto the item, not the menu's slots.
        VoidBlackHoleInventory stored = new VoidBlackHoleInventory(hole, level.registryAccess());
        // Five pages of 27 slots give 135.
        assertEquals(135, stored.getSlots());
        assertEquals(20, stored.getStackInSlot(0).getCount());
        // Page 4 starts at slot 4 × 27 = 108, where the emeralds went.
        assertTrue(stored.getStackInSlot(4 * 27).is(Items.EMERALD));
        // 20 diamonds plus 7 emeralds make 27; the refused hole adds nothing.
        assertEquals(27, stored.totalItems());
        player.closeContainer();
    }

    @Test
    void photoAlbumHoldsTwentySevenDevelopedPhotosOnTheItem() {
        ServerLevel level = Kit.level();
        ServerPlayer player = Kit.player(Kit.pos(1920, 0));
        ItemStack album = new ItemStack(CryCraftMod.PHOTO_ALBUM.get());
        useHeld(player, album);
        PhotoAlbumMenu menu = assertInstanceOf(PhotoAlbumMenu.class, player.containerMenu);
        // Develops a photo from a blank image of SIZE × SIZE pixels, so the stack counts as a
        // developed photo rather than blank paper.
        ItemStack photos = PhotoItem.develop(new byte[PhotoItem.SIZE * PhotoItem.SIZE], 7L, List.of("minecraft:zombie"), List.of(), "", null,
                new ItemStack(CryCraftMod.PHOTO.get()));
        photos.setCount(16);
        player.getInventory().setItem(9, photos);
        // The album's 27 slots come first, so menu index 27 is main-inventory slot 9 and index 28
        // is slot 10.
        menu.clicked(27, 0, ClickType.QUICK_MOVE, player);
        player.getInventory().setItem(10, new ItemStack(CryCraftMod.PHOTO.get()));
        menu.clicked(28, 0, ClickType.QUICK_MOVE, player);
        assertEquals(1, player.getInventory().getItem(10).getCount(), "blank paper stays out");
        // The 16 photos spread one to a slot over album slots 0 to 15 instead of stacking.
        for (int i = 0; i < 16; i++) {
            assertEquals(1, menu.getSlot(i).getItem().getCount(), "one photo a slot");
        }
        assertTrue(player.getInventory().getItem(9).isEmpty());
        player.closeContainer();
        // Reopening from the same album stack shows the photos were kept on the item, not only in
        // the closed menu.
        useHeld(player, album);
        PhotoAlbumMenu reopened = (PhotoAlbumMenu) player.containerMenu;
        // Slot 15 holds the last of the 16 photos, and slot 16 is the first empty one.
        assertTrue(reopened.getSlot(15).getItem().is(CryCraftMod.PHOTO.get()), "kept on the album");
        assertTrue(reopened.getSlot(16).getItem().isEmpty());
        // The menu holds the album's slots plus the player's 36 inventory slots, so 27 belong to
        // the album.
        assertEquals(27, reopened.slots.size() - 36);
        player.closeContainer();
    }

    @Test
    void gamblingLowGameCutsAStoneForAFeeAndDealsOrRecalls() {
        ServerPlayer player = Kit.player(Kit.pos(1940, 0));
        useHeld(player, new ItemStack(CryCraftMod.GAMBLING_CONTRACT.get()));
        // Without a seeker nearby the contract opens no menu and sends a chat message instead.
        assertNull(player.containerMenu, "no crystal seeker nearby");
        List<Component> told = player.getSystemMessages();
        // The newest system message carries the translation key that explains the refusal.
        assertEquals("message.crycraft.gambling_no_seeker", ((TranslatableContents) told.get(told.size() - 1).getContents()).getKey());
        // The seeker stands two blocks east and two blocks north of the player.
        Entity seeker = Kit.spawn(CryCraftMod.WANDERING_SEEKER_ENTITY.get(), Kit.pos(1942, 0));
        try {
            useHeld(player, new ItemStack(CryCraftMod.GAMBLING_CONTRACT.get()));
            GamblingMenu menu = assertInstanceOf(GamblingMenu.class, player.containerMenu);
            // Opening the menu completes the gambling_contract advancement.
            assertTrue(Kit.advanced(player, "gambling_contract"));
            int rounds = menu.totalRounds();
            // The small-cut button is accepted, but with no stone in place it only sets the
            // NEED_CUT dialogue.
            assertTrue(menu.clickMenuButton(player, GamblingMenu.BUTTON_SMALL));
            assertEquals(GamblingMenu.NEED_CUT, menu.dialogue(), "no stone, no cut");

            // A prismatic stone always hides a treasure; the fee is paid once, on the first cut.
            player.getInventory().setItem(1, new ItemStack(CryCraftMod.PRISMATIC_WONDER_STONE.get()));
            // Index 36 + i is hotbar slot i in this menu, so 37 moves the stone from hotbar slot 1
            // into the menu.
            menu.clicked(37, 0, ClickType.QUICK_MOVE, player);
            assertTrue(menu.isActive());
            menu.clickMenuButton(player, GamblingMenu.BUTTON_ALL);
            // With no emeralds the fee cannot be paid, so no cut is made.
            assertEquals(GamblingMenu.NO_MONEY, menu.dialogue());
            assertEquals(0, menu.cuts());
            player.getInventory().setItem(2, new ItemStack(Items.EMERALD, 3));
            // The 3 emeralds pay the fee once and the whole stone is cut in four cuts; 1 emerald
            // is left, so the fee is 2.
            menu.clickMenuButton(player, GamblingMenu.BUTTON_ALL);
            assertEquals(4, menu.cuts());
            assertEquals(1, Kit.count(player, Items.EMERALD));
            assertEquals(3, menu.grade());
            int price = menu.price();
            assertTrue(price > 64, "a whole treasure sells above 64: " + price);
            menu.clickMenuButton(player, GamblingMenu.BUTTON_DEAL);
            // Dealing sells the cut treasure for price emeralds on top of the 1 left, ends the
            // round and adds one to totalRounds.
            assertEquals(1 + price, Kit.count(player, Items.EMERALD));
            assertFalse(menu.isActive());
            assertEquals(rounds + 1, menu.totalRounds());

            // Recalled before any cut, the stone comes back and the round does not count.
            player.getInventory().setItem(3, new ItemStack(CryCraftMod.STRANGE_STONE.get()));
            menu.clicked(39, 0, ClickType.QUICK_MOVE, player);
            // Dealing an uncut stone is refused with NEED_CUT.
            menu.clickMenuButton(player, GamblingMenu.BUTTON_DEAL);
            assertEquals(GamblingMenu.NEED_CUT, menu.dialogue());
            // Recall hands the uncut stone back, and totalRounds stays where the first round left
            // it.
            menu.clickMenuButton(player, GamblingMenu.BUTTON_RECALL);
            assertEquals(1, Kit.count(player, CryCraftMod.STRANGE_STONE.get()));
            assertEquals(rounds + 1, menu.totalRounds());

            // A whole prismatic cut recalled gives the treasure crystal itself.
            player.getInventory().setItem(4, new ItemStack(CryCraftMod.PRISMATIC_EXOTIC_STONE.get()));
            menu.clicked(40, 0, ClickType.QUICK_MOVE, player);
            // A small cut, a half, a second half answered with NO_MORE_HALF and another small cut
            // reach four cuts, the same whole cut that BUTTON_ALL gave.
            menu.clickMenuButton(player, GamblingMenu.BUTTON_SMALL);
            menu.clickMenuButton(player, GamblingMenu.BUTTON_HALF);
            menu.clickMenuButton(player, GamblingMenu.BUTTON_HALF);
            assertEquals(GamblingMenu.NO_MORE_HALF, menu.dialogue());
            menu.clickMenuButton(player, GamblingMenu.BUTTON_SMALL);
            assertEquals(4, menu.cuts());
            menu.clickMenuButton(player, GamblingMenu.BUTTON_RECALL);
            // Recalling a whole prismatic cut gives back a treasure-grade crystal that belongs to
            // a crystal family, and it earns gambling_lucky.
            assertTrue(player.getInventory().items.stream().anyMatch(s -> CrystalGrade.of(s) == CrystalGrade.TREASURE
                    && com.caldario.crycraft.item.CrystalFamilies.ofCrystal(s) != null));
            assertTrue(Kit.advanced(player, "gambling_lucky"));
            player.closeContainer();
        } finally {
            seeker.discard();
        }
    }

    @Test
    void anUnfinishedGamblingRoundResumesInTheNextMenuWithoutASecondFee() {
        ServerPlayer player = Kit.player(Kit.pos(1945, 0));
        Entity seeker = Kit.spawn(CryCraftMod.WANDERING_SEEKER_ENTITY.get(), Kit.pos(1947, 0));
        try {
            useHeld(player, new ItemStack(CryCraftMod.GAMBLING_CONTRACT.get()));
            GamblingMenu menu = (GamblingMenu) player.containerMenu;
            player.getInventory().setItem(1, new ItemStack(CryCraftMod.WONDER_STONE.get()));
            // Two emeralds are exactly one fee, so none remain after the first cut.
            player.getInventory().setItem(2, new ItemStack(Items.EMERALD, 2));
            menu.clicked(37, 0, ClickType.QUICK_MOVE, player);
            menu.clickMenuButton(player, GamblingMenu.BUTTON_SMALL);
            assertEquals(1, menu.cuts());
            assertEquals(0, Kit.count(player, Items.EMERALD));
            // The hidden result is saved so the reopened menu can be compared with it.
            int result = menu.resultCode();
            // removed is called on the menu before closeContainer; the unfinished round has to
            // outlive this menu for the next contract use.
            menu.removed(player);
            player.closeContainer();

            // A fresh contract stack opens a new menu that picks up the same round, cut count and
            // result.
            useHeld(player, new ItemStack(CryCraftMod.GAMBLING_CONTRACT.get()));
            GamblingMenu resumed = (GamblingMenu) player.containerMenu;
            assertTrue(resumed.isActive());
            assertEquals(1, resumed.cuts());
            assertEquals(result, resumed.resultCode(), "the same hidden result");
            // With no emeralds left, a second cut still goes through, so the fee is not charged
            // again.
            resumed.clickMenuButton(player, GamblingMenu.BUTTON_SMALL);
            assertEquals(2, resumed.cuts(), "the fee was paid once per round");
            resumed.clickMenuButton(player, GamblingMenu.BUTTON_RECALL);
            assertFalse(resumed.isActive());
            player.closeContainer();
        } finally {
            seeker.discard();
        }
    }

    @Test
    void gamblingOfferSellsAStoneOnlyForSixteenEmeralds() {
        ServerPlayer player = Kit.player(Kit.pos(1950, 0));
        Entity seeker = Kit.spawn(CryCraftMod.WANDERING_SEEKER_ENTITY.get(), Kit.pos(1952, 0));
        try {
            useHeld(player, new ItemStack(CryCraftMod.GAMBLING_CONTRACT.get()));
            GamblingMenu menu = (GamblingMenu) player.containerMenu;
            // Slot 2 offers a stone for sale, and slot 1 takes the payment.
            assertTrue(GamblingMenu.isGamblingStone(menu.getSlot(2).getItem()));
            menu.getSlot(1).set(new ItemStack(Items.EMERALD, 15));
            // Picking up the offer with 15 emeralds in the payment slot takes nothing.
            menu.clicked(2, 0, ClickType.PICKUP, player);
            assertTrue(menu.getCarried().isEmpty(), "15 emeralds are not enough");
            menu.getSlot(1).set(new ItemStack(Items.EMERALD, 16));
            // With 16 the pickup succeeds, the whole payment is used up and slot 2 refills with
            // another stone.
            menu.clicked(2, 0, ClickType.PICKUP, player);
            assertTrue(GamblingMenu.isGamblingStone(menu.getCarried()));
            assertTrue(menu.getSlot(1).getItem().isEmpty(), "paid");
            assertTrue(GamblingMenu.isGamblingStone(menu.getSlot(2).getItem()), "a new stone is offered");
            // The bought stone is cleared off the cursor before closing, so the close does not
            // hand it back to the player.
            menu.setCarried(ItemStack.EMPTY);
            player.closeContainer();
        } finally {
            seeker.discard();
        }
    }

    @Test
    void gamblingHighGamePaysTheWinningStakeTimesItsMultiplier() {
        ServerPlayer player = Kit.player(Kit.pos(1960, 0));
        Entity seeker = Kit.spawn(CryCraftMod.WANDERING_SEEKER_ENTITY.get(), Kit.pos(1962, 0));
        try {
            useHeld(player, new ItemStack(CryCraftMod.GAMBLING_CONTRACT.get()));
            GamblingMenu menu = (GamblingMenu) player.containerMenu;
            // The high-game button does nothing while the stake slots are empty.
            menu.clickMenuButton(player, GamblingMenu.BUTTON_HIGH_ACTION);
            assertEquals(GamblingMenu.HIGH_IDLE, menu.highState(), "no stake, no game");
            // Slots 3 to 8 are the six stake slots, each given 2 diamonds.
            for (int slot = 3; slot < 9; slot++) {
                menu.getSlot(slot).set(new ItemStack(Items.DIAMOND, 2));
            }
            // 15 emeralds in hotbar slot 0, replacing the contract, are one short of the entry
            // fee.
            player.getInventory().setItem(0, new ItemStack(Items.EMERALD, 15));
            menu.clickMenuButton(player, GamblingMenu.BUTTON_HIGH_ACTION);
            assertEquals(GamblingMenu.HIGH_IDLE, menu.highState(), "16 emeralds to play");
            player.getInventory().setItem(0, new ItemStack(Items.EMERALD, 16));
            // 16 emeralds start the cut and are all taken.
            menu.clickMenuButton(player, GamblingMenu.BUTTON_HIGH_ACTION);
            assertEquals(GamblingMenu.HIGH_CUTTING, menu.highState());
            assertEquals(0, Kit.count(player, Items.EMERALD));
            menu.clicked(3, 0, ClickType.PICKUP, player);
            assertTrue(menu.getCarried().isEmpty(), "stakes are locked while cutting");
            // 81 ticks carry the high game from cutting to its result.
            Kit.tick(81);
            assertEquals(GamblingMenu.HIGH_RESULT, menu.highState());
            // The winning slot is an index from 0 to 5 into the six stakes, not a menu slot.
            int winner = menu.highWinningSlot();
            menu.clickMenuButton(player, GamblingMenu.BUTTON_HIGH_ACTION);
            // Only the winning stake pays out. 2 diamonds times multipliers of 2, 2.5, 3, 4, 5 and
            // 10 give these counts, and the other stakes are lost.
            int[] paid = {4, 5, 6, 8, 10, 20};
            assertEquals(paid[winner], Kit.count(player, Items.DIAMOND), "slot " + winner);
            // Collecting clears every stake and returns the game to HIGH_IDLE.
            assertFalse(menu.hasHighBets());
            assertEquals(GamblingMenu.HIGH_IDLE, menu.highState());
            player.closeContainer();
        } finally {
            seeker.discard();
        }
    }
}
