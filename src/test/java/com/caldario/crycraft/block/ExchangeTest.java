/*
 * Drives the crystal exchange block entity and its merchant menu through trading, levelling,
 * persistence and drops. It places exchange items that carry a family and a trade count, then
 * trades through the menu's two payment slots and result slot. Each trade raises the count, and
 * the tier follows it: 4 trades is tier 1, 5 is tier 2, 49 is tier 4 and 50 is tier 5. It then
 * checks a save and load round trip, payment returned on close, the block's drop, the master
 * tier's buy-back prices, and the sneak right-click quick sale posted through the NeoForge event
 * bus.
 */
package com.caldario.crycraft.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.block.entity.CrystalExchangeBlockEntity;
import com.caldario.crycraft.item.CrystalEmpowerment;
import com.caldario.crycraft.item.CrystalGrade;
import com.caldario.crycraft.item.ExchangeBlockItem;
import com.caldario.crycraft.menu.ExchangeMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

/** Crystal exchange vendor (x 1750..1799). */
class ExchangeTest {

    /** Pays for {@code offer} through the menu's payment slots and takes the result; returns what was taken. */
    private static ItemStack trade(ExchangeMenu menu, ServerPlayer player, MerchantOffer offer) {
        // Copies go into the slots, keeping the offer's own cost stacks out of the menu.
        menu.getSlot(0).set(offer.getCostA().copy());
        menu.getSlot(1).set(offer.getCostB().copy());
        // A left-click pickup on the result slot, index 2, completes the trade and puts the result
        // on the cursor.
        menu.clicked(2, 0, ClickType.PICKUP, player);
        ItemStack taken = menu.getCarried();
        // Empties the cursor so the next trade starts with nothing carried.
        menu.setCarried(ItemStack.EMPTY);
        return taken;
    }

    /**
     * Follows one exchange from 4 trades to 50: a tier step, offer persistence, the master
     * advancement, payment return and the drop that keeps family and count.
     */
    @Test
    void exchangeKeepsFamilyAndTradesAndLevelsUpByTrading() {
        ServerLevel level = Kit.level();
        BlockPos pos = Kit.pos(1750, 0);
        ServerPlayer player = Kit.player(pos);
        Kit.place(player, ExchangeBlockItem.stackFor(CryCraftMod.CRYSTAL_EXCHANGE.get(), "ruby", 4), pos);
        CrystalExchangeBlockEntity exchange = (CrystalExchangeBlockEntity) level.getBlockEntity(pos);
        assertEquals("ruby", exchange.familyKey());
        assertEquals(4, exchange.trades());
        assertEquals(1, exchange.tier());

        Kit.use(player, pos);
        // Using the block opens an ExchangeMenu for the player.
        ExchangeMenu menu = assertInstanceOf(ExchangeMenu.class, player.containerMenu);
        MerchantOffers novice = menu.getOffers();
        assertFalse(novice.isEmpty());
        MerchantOffer first = novice.get(0);
        // One novice trade takes the count from 4 to 5 and the tier from 1 to 2, after which the
        // menu lists a different number of offers.
        ItemStack got = trade(menu, player, first);
        assertTrue(ItemStack.isSameItemSameComponents(first.getResult(), got), got.toString());
        assertEquals(5, exchange.trades());
        assertEquals(2, exchange.tier());
        MerchantOffers apprentice = menu.getOffers();
        assertNotEquals(novice.size(), apprentice.size(), "tier 2 stock");
        // A chunk reload keeps the offers and what was used of them.
        while (!apprentice.get(0).isOutOfStock()) apprentice.get(0).increaseUses();
        // A fresh entity loaded from the saved tag stands in for a chunk reload; its first offer
        // must still be used up.
        CrystalExchangeBlockEntity reloaded = new CrystalExchangeBlockEntity(pos, level.getBlockState(pos));
        reloaded.loadWithComponents(exchange.saveWithoutMetadata(level.registryAccess()), level.registryAccess());
        assertTrue(reloaded.getOffers().get(0).isOutOfStock());

        assertFalse(Kit.advanced(player, "exchange_master"));
        // 49 trades plus one more reaches 50, tier 5, which grants exchange_master.
        exchange.setTrades(49);
        trade(menu, player, menu.getOffers().get(0));
        assertEquals(5, exchange.tier());
        assertTrue(Kit.advanced(player, "exchange_master"));

        // Payment left in the slots goes back to the player when the screen closes.
        menu.getSlot(0).set(new ItemStack(Items.EMERALD, 3));
        // removed is the close path, handing the three emeralds left in payment slot 0 back to the
        // player.
        menu.removed(player);
        assertEquals(3, Kit.count(player, Items.EMERALD));

        // The dropped exchange item carries the family and the 50 trades, so it places back at the
        // same tier.
        level.destroyBlock(pos, true, player);
        List<ItemStack> drops = Kit.drops(pos, 1);
        assertEquals(1, drops.size());
        assertEquals("ruby", ExchangeBlockItem.familyOf(drops.get(0)));
        assertEquals(50, ExchangeBlockItem.tradesOf(drops.get(0)));
        player.closeContainer();
        Kit.clear(pos, pos);
    }

    /**
     * At 50 trades, a ruby crystal in the first payment slot shows its buy-back in the result
     * slot: 1 emerald for COMMON, 32 diamonds for TREASURE, nothing for a pearl crystal.
     */
    @Test
    void masterExchangeBuysBackEachGradeForItsOwnPrice() {
        BlockPos pos = Kit.pos(1760, 0);
        ServerPlayer player = Kit.player(pos);
        Kit.place(player, ExchangeBlockItem.stackFor(CryCraftMod.CRYSTAL_EXCHANGE.get(), "ruby", 50), pos);
        Kit.use(player, pos);
        ExchangeMenu menu = (ExchangeMenu) player.containerMenu;
        menu.getSlot(0).set(CrystalGrade.stackOf(CryCraftMod.RUBY.get(), CrystalGrade.COMMON));
        assertTrue(menu.getSlot(2).getItem().is(Items.EMERALD));
        assertEquals(1, menu.getSlot(2).getItem().getCount());
        menu.getSlot(0).set(CrystalGrade.stackOf(CryCraftMod.RUBY.get(), CrystalGrade.TREASURE));
        assertEquals(32, menu.getSlot(2).getItem().getCount());
        assertTrue(menu.getSlot(2).getItem().is(Items.DIAMOND));
        menu.getSlot(0).set(CrystalGrade.stackOf(CryCraftMod.PEARL_CRYSTAL.get(), CrystalGrade.TREASURE));
        assertTrue(menu.getSlot(2).getItem().isEmpty(), "another family's crystal buys nothing here");
        // Empties the payment slot before closing so the pearl crystal is not handed back to the
        // player.
        menu.getSlot(0).set(ItemStack.EMPTY);
        player.closeContainer();
        Kit.clear(pos, pos);
    }

    /**
     * Sneak right-clicks with a crystal: refused at 49 trades, then one sale per click at 50, with
     * a second click in the same ticks swallowed.
     */
    @Test
    void sneakQuickTradeSellsAMatchingCrystalOnlyAtTierFive() {
        ServerLevel level = Kit.level();
        BlockPos pos = Kit.pos(1770, 0);
        ServerPlayer player = Kit.player(pos);
        Kit.place(player, ExchangeBlockItem.stackFor(CryCraftMod.CRYSTAL_EXCHANGE.get(), "ruby", 49), pos);
        player.setShiftKeyDown(true);
        ItemStack held = CrystalGrade.stackOf(CryCraftMod.RUBY.get(), CrystalGrade.TREASURE);
        held.setCount(3);
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        // A false result means no handler cancelled the click, so no quick trade happened at tier
        // 4.
        assertFalse(click(player, pos), "tier 4 does not quick-trade");
        ((CrystalExchangeBlockEntity) level.getBlockEntity(pos)).setTrades(50);
        // Lets a few ticks pass between the trade change and the next click.
        Kit.tick(3);
        assertTrue(click(player, pos));
        // One of the three held crystals is sold, and its 32 diamonds go to the player.
        assertEquals(2, held.getCount());
        assertEquals(32, Kit.count(player, Items.DIAMOND));
        // The click is still cancelled but sells nothing: the held count stays at 2.
        assertTrue(click(player, pos), "the next click in the same ticks is swallowed");
        assertEquals(2, held.getCount());
        // After three ticks the next click is taken again.
        Kit.tick(3);
        // An empowered TREASURE ruby sells for one netherite ingot instead of diamonds.
        player.setItemInHand(InteractionHand.MAIN_HAND, CrystalEmpowerment.empower(CrystalGrade.stackOf(CryCraftMod.RUBY.get(), CrystalGrade.TREASURE)));
        assertTrue(click(player, pos));
        assertEquals(1, Kit.count(player, Items.NETHERITE_INGOT));
        Kit.tick(3);
        player.setItemInHand(InteractionHand.MAIN_HAND, CrystalGrade.stackOf(CryCraftMod.PEARL_CRYSTAL.get(), CrystalGrade.TREASURE));
        // A pearl crystal is not cancelled, and the single held stack is left as it was.
        assertFalse(click(player, pos), "another family is refused");
        assertEquals(1, player.getMainHandItem().getCount());
        // Releases sneak so later tests start with the player standing.
        player.setShiftKeyDown(false);
        Kit.clear(pos, pos);
    }

    /**
     * Posts a main-hand right-click on the block to the NeoForge bus; a cancelled event means the
     * exchange took the click as a quick trade.
     */
    private static boolean click(ServerPlayer player, BlockPos pos) {
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos)).isCanceled();
    }
}
