/*
 * Tests the stone cutting board and the polarizing table through their menus and block entities,
 * plus a statistical check of CuttingRules.roll. A cut needs a stone, a blade and a chosen
 * direction. It runs for CUT_TICKS, lighting the board while it works, and leaves a crystal or
 * slag in the output while wearing the blade or the polish. The polarizing table shows a styled
 * preview in slot 2, and taking it spends both inputs. Each block test clears its block at the
 * end.
 */
package com.caldario.crycraft.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.item.CrystalFamilies;
import com.caldario.crycraft.item.CrystalGrade;
import com.caldario.crycraft.item.PolarizingEffect;
import com.caldario.crycraft.item.PolarizingStyle;
import com.caldario.crycraft.menu.PolarizingTableMenu;
import com.caldario.crycraft.menu.StoneCuttingBoardMenu;
import launcher.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Stone cutting board and polarizing table (x 1600..1699). */
class WorkbenchesTest {

    @Test
    void cuttingBoardCutsInTheChosenDirectionWearsTheBladeAndCreditsATreasure() {
        ServerLevel level = Kit.level();
        BlockPos pos = Kit.pos(1600, 0);
        // The direction travels as a packet from the connected client: the launcher's player.
        ServerPlayer player = Launcher.player();
        // The shared launcher player is moved to the board, so its position is saved here and
        // restored in finally.
        double x = player.getX(), y = player.getY(), z = player.getZ();
        try {
            player.moveTo(pos.getX() + 0.5, 64, pos.getZ() + 2.5);
            Kit.place(player, CryCraftMod.STONE_CUTTING_BOARD_ITEM, pos);
            StoneCuttingBoardMenu menu = Kit.open(StoneCuttingBoardMenu.class, player, pos,
                    new ItemStack(CryCraftMod.PRISMATIC_WONDER_STONE.get(), 2), new ItemStack(CryCraftMod.RUBY_KNIFE.get()),
                    new ItemStack(CryCraftMod.POLISHING_ABRASIVE.get()));
            StoneCuttingBoardBlockEntity board = (StoneCuttingBoardBlockEntity) level.getBlockEntity(pos);
            // Two stones are offered, but the board takes only one into its stone slot.
            assertEquals(1, board.getItem(StoneCuttingBoardBlockEntity.SLOT_STONE).getCount(), "one stone at a time");
            assertTrue(board.getItem(StoneCuttingBoardBlockEntity.SLOT_POLISH).is(CryCraftMod.POLISHING_ABRASIVE.get()));

            // A full cut's worth of ticks with no direction set leaves progress at 0.
            Kit.tick(StoneCuttingBoardBlockEntity.CUT_TICKS);
            assertEquals(0, menu.getProgress(), "no direction, no cut");
            menu.requestDirection(1);
            assertEquals(1, menu.getDirection());
            Kit.tick(1);
            assertTrue(level.getBlockState(pos).getValue(StoneCuttingBoardBlock.LIT));
            // Once the cut has started, a request for another direction is ignored.
            menu.requestDirection(2);
            assertEquals(1, menu.getDirection(), "locked while cutting");
            // One tick already ran after the direction was set, so CUT_TICKS - 1 more complete the
            // cut.
            Kit.tick(StoneCuttingBoardBlockEntity.CUT_TICKS - 1);

            ItemStack cut = board.getItem(StoneCuttingBoardBlockEntity.SLOT_OUTPUT);
            // A prismatic stone always yields a TREASURE-grade crystal of some family.
            assertTrue(CrystalFamilies.ofCrystal(cut) != null && CrystalGrade.of(cut) == CrystalGrade.TREASURE, cut.toString());
            assertTrue(board.getItem(StoneCuttingBoardBlockEntity.SLOT_STONE).isEmpty());
            // Exactly one point of damage lands on either the blade or the polish, so the sum is
            // 1.
            assertEquals(1, board.getItem(StoneCuttingBoardBlockEntity.SLOT_BLADE).getDamageValue()
                    + board.getItem(StoneCuttingBoardBlockEntity.SLOT_POLISH).getDamageValue(), "one point of wear");
            assertTrue(Kit.advanced(player, "cutting_board_treasure"));
            Kit.tick(2);
            assertFalse(level.getBlockState(pos).getValue(StoneCuttingBoardBlock.LIT));

            // A full output stops the next cut; taking the stone away mid-cut resets it.
            board.setItem(StoneCuttingBoardBlockEntity.SLOT_STONE, new ItemStack(CryCraftMod.WONDER_STONE.get()));
            Kit.tick(5);
            assertEquals(0, menu.getProgress());
            // Shift-clicking menu slot 2 moves the output out. The direction is still set, so 5
            // ticks give progress 5.
            menu.clicked(2, 0, ClickType.QUICK_MOVE, player);
            Kit.tick(5);
            assertEquals(5, menu.getProgress());
            // Shift-clicking slot 0 takes the stone out mid-cut, and progress drops back to 0 on
            // the next tick.
            menu.clicked(0, 0, ClickType.QUICK_MOVE, player);
            Kit.tick(1);
            assertEquals(0, menu.getProgress());
            // The launcher player is shared, so its inventory is emptied before the menu is
            // closed.
            player.getInventory().clearContent();
            player.closeContainer();
            Kit.clear(pos, pos);
        } finally {
            player.moveTo(x, y, z);
        }
    }

    @Test
    void aBladeOnItsLastPointBreaksWithTheCut() {
        ServerLevel level = Kit.level();
        BlockPos pos = Kit.pos(1620, 0);
        Kit.place(Kit.player(pos), CryCraftMod.STONE_CUTTING_BOARD_ITEM, pos);
        StoneCuttingBoardBlockEntity board = (StoneCuttingBoardBlockEntity) level.getBlockEntity(pos);
        ItemStack knife = new ItemStack(CryCraftMod.AMETHYST_KNIFE.get());
        // Setting damage to max minus 1 leaves the knife one use from breaking, so the first cut
        // must destroy it.
        knife.setDamageValue(knife.getMaxDamage() - 1);
        board.setItem(StoneCuttingBoardBlockEntity.SLOT_BLADE, knife);
        board.setItem(StoneCuttingBoardBlockEntity.SLOT_STONE, new ItemStack(CryCraftMod.EXOTIC_STONE.get()));
        // Setting the direction on the block entity directly skips the client packet that the
        // first test needs.
        board.setDirection(0);
        // The output slot rejects insertion, even of slag.
        assertFalse(board.canPlaceItem(StoneCuttingBoardBlockEntity.SLOT_OUTPUT, new ItemStack(CryCraftMod.STONE_SLAG.get())));
        Kit.tick(StoneCuttingBoardBlockEntity.CUT_TICKS);
        assertFalse(board.getItem(StoneCuttingBoardBlockEntity.SLOT_OUTPUT).isEmpty());
        assertTrue(board.getItem(StoneCuttingBoardBlockEntity.SLOT_BLADE).isEmpty(), "the knife broke");
        // Breaking the board drops what it holds.
        level.destroyBlock(pos, false);
        assertTrue(Kit.drops(pos, 1).stream().anyMatch(s -> !s.isEmpty() && !s.is(CryCraftMod.STONE_CUTTING_BOARD_ITEM.get())));
        Kit.clear(pos, pos);
    }

    @Test
    void cuttingOddsFollowTheBladeAndPrismaticStonesAlwaysGiveTreasure() {
        Kit.level();
        // A fixed seed makes the 60000 rolls repeat exactly from run to run.
        RandomSource random = RandomSource.create(7L);
        ItemStack[] blades = {new ItemStack(CryCraftMod.RUBY_KNIFE.get()), new ItemStack(CryCraftMod.AMETHYST_KNIFE.get()),
                new ItemStack(CryCraftMod.ENERGY_BLADE.get())};
        // Each row gives per-mille odds for one blade and sums to 1000. The columns hold the four
        // crystal grades, with ordinal 3 in column 0 and ordinal 0 in column 3, and slag last.
        // Multiplied by 20 they give the expected counts out of 20000.
        int[][] expected = {{2, 40, 160, 190, 608}, {1, 30, 120, 149, 700}, {8, 200, 300, 242, 250}};
        for (int b = 0; b < blades.length; b++) {
            int[] seen = new int[5];
            for (int i = 0; i < 20000; i++) {
                ItemStack out = CuttingRules.roll(false, blades[b], random);
                if (out.is(CryCraftMod.STONE_SLAG.get())) {
                    assertTrue(out.getCount() >= 1 && out.getCount() <= CuttingRules.SLAG_MAX);
                    seen[4]++;
                } else {
                    // A crystal of grade ordinal g is counted in column 3 - g, so the highest
                    // ordinal lands in column 0.
                    seen[3 - CrystalGrade.of(out).ordinal()]++;
                }
            }
            for (int k = 0; k < 5; k++) {
                // The allowed gap is 5 + 6·√(expected). For the ruby knife's first column, 2 × 20
                // = 40 expected, so about 43 either way is accepted.
                assertEquals(expected[b][k] * 20, seen[k], 5 + 6 * Math.sqrt(expected[b][k] * 20), "blade " + b + " outcome " + k);
            }
        }
        // With the prismatic flag set, 50 rolls must all come out TREASURE.
        for (int i = 0; i < 50; i++) {
            assertEquals(CrystalGrade.TREASURE, CrystalGrade.of(CuttingRules.roll(true, blades[0], random)));
        }
        assertFalse(CuttingRules.isValidStone(new ItemStack(Items.DIAMOND)));
        assertFalse(CuttingRules.isValidBlade(new ItemStack(Items.DIAMOND_SWORD)));
    }

    @Test
    void polarizingTablePreviewsTheChosenEffectAndTakingItSpendsItemAndCrystal() {
        ServerLevel level = Kit.level();
        BlockPos pos = Kit.pos(1650, 0);
        ServerPlayer player = Kit.player(pos);
        Kit.place(player, CryCraftMod.POLARIZING_TABLE_ITEM, pos);
        ItemStack ruby = CrystalGrade.stackOf(CryCraftMod.RUBY.get(), CrystalGrade.TREASURE);
        PolarizingTableMenu menu = Kit.open(PolarizingTableMenu.class, player, pos, new ItemStack(Items.DIAMOND_SWORD), ruby);
        // A treasure ruby that is not empowered offers only the basic effects. Empowering it
        // raises the count to 8, basic plus advanced.
        assertEquals(PolarizingEffect.basic(), menu.getOptions());
        assertEquals(8, PolarizingEffect.forCrystal(com.caldario.crycraft.item.CrystalEmpowerment.empower(
                CrystalGrade.stackOf(CryCraftMod.RUBY.get(), CrystalGrade.TREASURE))).size(), "empowered: basic and advanced");
        assertEquals(PolarizingEffect.realm(), PolarizingEffect.forCrystal(new ItemStack(CryCraftMod.REALM_CRYSTAL.get())));
        assertFalse(PolarizingEffect.isValidCrystal(CrystalGrade.stackOf(CryCraftMod.RUBY.get(), CrystalGrade.PRISTINE)));
        // Button index 4 is refused, so the basic list ends at index 3.
        assertFalse(menu.clickMenuButton(player, 4), "no fifth basic effect");

        // Button 2 selects RISE, and slot 2 then previews the sword with that effect and the
        // ruby's colour.
        assertTrue(menu.clickMenuButton(player, 2));
        PolarizingStyle preview = PolarizingStyle.get(menu.getSlot(2).getItem());
        assertEquals(PolarizingEffect.RISE.key(), preview.effectKey());
        assertEquals(PolarizingEffect.colourFor(CrystalGrade.stackOf(CryCraftMod.RUBY.get(), CrystalGrade.TREASURE)), preview.colour());
        // Picking up the preview spends the sword and the crystal and resets the selection to -1.
        menu.clicked(2, 0, ClickType.PICKUP, player);
        ItemStack taken = menu.getCarried();
        assertTrue(taken.is(Items.DIAMOND_SWORD));
        assertEquals(PolarizingEffect.RISE.key(), PolarizingStyle.get(taken).effectKey());
        assertTrue(menu.getSlot(0).getItem().isEmpty() && menu.getSlot(1).getItem().isEmpty(), "both spent");
        assertEquals(-1, menu.getSelectedIndex());

        // Stone slag offers only REMOVE, which gives back the clean item; a swapped input voids the preview.
        menu.setCarried(ItemStack.EMPTY);
        menu.getSlot(0).set(taken);
        menu.getSlot(1).set(new ItemStack(CryCraftMod.STONE_SLAG.get()));
        // Stone slag offers REMOVE at button 0, which previews the item with no polarizing style.
        assertTrue(menu.clickMenuButton(player, 0));
        assertNull(PolarizingStyle.get(menu.getSlot(2).getItem()));
        menu.getSlot(0).set(new ItemStack(Items.DIAMOND_PICKAXE));
        // Swapping the item in slot 0 voids the preview once changes are broadcast.
        menu.broadcastChanges();
        assertTrue(menu.getSlot(2).getItem().isEmpty());
        menu.getSlot(1).set(ItemStack.EMPTY);
        assertFalse(menu.clickMenuButton(player, 0), "no crystal, no effect");

        // Breaking the table drops the item and crystal slots only.
        level.destroyBlock(pos, false);
        assertTrue(Kit.drops(pos, 1).stream().anyMatch(s -> s.is(Items.DIAMOND_PICKAXE)));
        player.closeContainer();
        Kit.clear(pos, pos);
    }
}
