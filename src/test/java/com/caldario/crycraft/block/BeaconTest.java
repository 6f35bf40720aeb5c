/*
 * Exercises the summoning beacon's block entity and menu in a running server level. Each test
 * places a beacon at its own x position through Kit and fills its slots, either through the menu
 * or by setting them directly. It then advances game ticks and checks slots, progress flags,
 * advancements and the stacks dropped around the beacon. Kit.clear over the beacon position ends
 * each test, leaving the spot empty for the next run.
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
import com.caldario.crycraft.item.EnergyStorage;
import com.caldario.crycraft.item.TrialKind;
import com.caldario.crycraft.item.Trials;
import com.caldario.crycraft.menu.SummoningBeaconMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

/** Summoning beacon: charging ritual, realm crystal ceremony, trial return, its menu (x 1800..1899). */
class BeaconTest {

    /**
     * Builds a TREASURE-grade stack of the supplied crystal; the supplier is resolved inside the
     * call, so the registered item is fetched only when a test asks for it.
     */
    private static ItemStack treasure(java.util.function.Supplier<net.minecraft.world.item.Item> crystal) {
        return CrystalGrade.stackOf(crystal.get(), CrystalGrade.TREASURE);
    }

    /**
     * Runs one full ruby charge on a diamond sword, then checks the refusals and what breaking the
     * beacon drops.
     */
    @Test
    void chargingRitualChargesASwordWithTheCrystalsFamily() {
        ServerLevel level = Kit.level();
        BlockPos pos = Kit.pos(1800, 0);
        ServerPlayer player = Kit.player(pos);
        Kit.place(player, CryCraftMod.SUMMONING_BEACON_ITEM, pos);
        // A pickaxe does not take a ruby charge: the menu refuses it next to the ruby.
        SummoningBeaconMenu menu = Kit.open(SummoningBeaconMenu.class, player, pos, new ItemStack(CryCraftMod.ENERGY_AGGREGATE.get()),
                treasure(CryCraftMod.RUBY::get), new ItemStack(Items.DIAMOND_PICKAXE), new ItemStack(Items.DIAMOND_SWORD));
        // The block entity is read back from the level so slots can be inspected directly,
        // bypassing the menu.
        SummoningBeaconBlockEntity beacon = (SummoningBeaconBlockEntity) level.getBlockEntity(pos);
        // The sword, the fourth stack handed to Kit.open, sits in the beacon's item slot while the
        // pickaxe before it did not.
        assertTrue(beacon.getItem(SummoningBeaconBlockEntity.SLOT_ITEM).is(Items.DIAMOND_SWORD));
        // Index 2 is where the pickaxe, the third stack given to Kit.open, was handed to the
        // player; it is still there, so the menu left it with the player.
        assertTrue(player.getInventory().getItem(2).is(Items.DIAMOND_PICKAXE));
        // The menu holds only while its player stands by the beacon.
        assertTrue(menu.stillValid(player));
        // Forty blocks east on x is far enough for stillValid to turn false.
        player.moveTo(pos.getX() + 40.5, pos.getY() + 1, pos.getZ() + 0.5);
        assertFalse(menu.stillValid(player));
        // Back on the block above the beacon, so the menu is valid again for the ticks that
        // follow.
        player.moveTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);

        // After exactly RITUAL_TICKS ticks the menu reports full progress and the beam is on, but
        // the sword is not yet charged.
        Kit.tick(SummoningBeaconBlockEntity.RITUAL_TICKS);
        assertEquals(SummoningBeaconBlockEntity.RITUAL_TICKS, menu.getProgress());
        assertTrue(beacon.isBeamActive());
        // The charge lands on the tick after progress reaches RITUAL_TICKS, not on that tick
        // itself.
        Kit.tick(1);
        ItemStack sword = beacon.getItem(SummoningBeaconBlockEntity.SLOT_ITEM);
        // charges lists the families applied to the stack by key, so one ruby ritual yields
        // exactly ["ruby"].
        assertEquals(List.of("ruby"), SummoningBeaconBlockEntity.charges(sword));
        assertTrue(beacon.getItem(SummoningBeaconBlockEntity.SLOT_CRYSTAL).isEmpty(), "crystal spent");
        // The aggregate from Kit.open started at MAX_ENERGY; one ritual takes exactly ENERGY_COST
        // from it.
        assertEquals(EnergyStorage.MAX_ENERGY - SummoningBeaconBlockEntity.ENERGY_COST,
                EnergyStorage.getEnergy(beacon.getItem(SummoningBeaconBlockEntity.SLOT_ENERGY)));
        // The first completed charge grants the first_charge advancement to the player who ran it.
        assertTrue(Kit.advanced(player, "first_charge"));

        // The same charge twice does not fit; a drained aggregate does not start a ritual.
        assertFalse(SummoningBeaconBlockEntity.fits(sword, treasure(CryCraftMod.RUBY::get)));
        // With the energy set to 9999 and a fresh void crystal added, five ticks later progress is
        // still 0, so no ritual started on that energy.
        EnergyStorage.setEnergy(beacon.getItem(SummoningBeaconBlockEntity.SLOT_ENERGY), 9999);
        // The void crystal also gives the drop check below a second stack to look for.
        beacon.setItem(SummoningBeaconBlockEntity.SLOT_CRYSTAL, treasure(CryCraftMod.VOID_CRYSTAL::get));
        Kit.tick(5);
        assertEquals(0, beacon.getProgress());

        // Broken by a player, the beacon drops all its slots.
        BlockState state = level.getBlockState(pos);
        // The block is removed first and playerDestroy is called by hand with the still-held block
        // entity, so the drops come from the player-break path.
        level.removeBlock(pos, false);
        state.getBlock().playerDestroy(level, player, pos, state, beacon, ItemStack.EMPTY);
        List<ItemStack> drops = Kit.drops(pos, 1);
        assertTrue(drops.stream().anyMatch(s -> s.is(Items.DIAMOND_SWORD)));
        assertTrue(drops.stream().anyMatch(s -> s.is(CryCraftMod.VOID_CRYSTAL.get())));
        assertTrue(drops.stream().anyMatch(s -> s.is(CryCraftMod.ENERGY_AGGREGATE.get())));
        // Closes the still-open menu before the area is cleared.
        player.closeContainer();
        Kit.clear(pos, pos);
    }

    /**
     * Removes the block with no player and no playerDestroy call; the item slot must still reach
     * the ground.
     */
    @Test
    void aBeaconRemovedWithoutAPlayerStillDropsItsSlots() {
        BlockPos pos = Kit.pos(1815, 0);
        Kit.place(Kit.player(pos), CryCraftMod.SUMMONING_BEACON_ITEM, pos);
        ((SummoningBeaconBlockEntity) Kit.level().getBlockEntity(pos))
                .setItem(SummoningBeaconBlockEntity.SLOT_ITEM, new ItemStack(Items.DIAMOND_SWORD));
        Kit.level().removeBlock(pos, false); // as an explosion or a creative break does
        assertTrue(Kit.drops(pos, 1).stream().anyMatch(s -> s.is(Items.DIAMOND_SWORD)));
        Kit.clear(pos, pos);
    }

    /**
     * Traces a realm crystal from insertion through the maturing wait to the ceremony and its
     * single reward.
     */
    @Test
    void realmCrystalWaitsThenItsCeremonyGivesTheAnsweringFamilysTrialItem() {
        ServerLevel level = Kit.level();
        BlockPos pos = Kit.pos(1830, 0);
        ServerPlayer player = Kit.player(pos);
        Kit.place(player, CryCraftMod.SUMMONING_BEACON_ITEM, pos);
        // Hands over an aggregate and a realm crystal; the insert makes the beacon push the other
        // slots out.
        Kit.open(SummoningBeaconMenu.class, player, pos, new ItemStack(CryCraftMod.ENERGY_AGGREGATE.get()), new ItemStack(CryCraftMod.REALM_CRYSTAL.get()));
        SummoningBeaconBlockEntity beacon = (SummoningBeaconBlockEntity) level.getBlockEntity(pos);
        // One tick is enough for the insert to close the window, empty the energy slot onto the
        // ground and grant realm_insert.
        Kit.tick(1);
        assertNull(player.containerMenu, "the insert closes the beacon's window");
        assertTrue(beacon.getItem(SummoningBeaconBlockEntity.SLOT_ENERGY).isEmpty(), "other slots ejected");
        assertTrue(Kit.drops(pos, 1).stream().anyMatch(s -> s.is(CryCraftMod.ENERGY_AGGREGATE.get())));
        assertTrue(Kit.advanced(player, "realm_insert"));

        // Two ticks in, a use on the beacon neither starts the ceremony nor reopens the menu,
        // because the crystal has not matured.
        Kit.tick(2);
        Kit.use(player, pos);
        assertFalse(beacon.isCeremonyRunning(), "still waiting");
        assertNull(player.containerMenu);
        // Ticks the full maturing time; the cast makes the constant fit Kit.tick's argument.
        Kit.tick((int) SummoningBeaconBlockEntity.REALM_MATURE_TICKS);
        // Removes the ejected aggregate so the reward check below finds only one dropped stack.
        Kit.items(pos, 1).forEach(ItemEntity::discard);
        // Once matured, a use starts the ceremony, which then runs for CEREMONY_TICKS.
        Kit.use(player, pos);
        assertTrue(beacon.isCeremonyRunning());
        Kit.tick(SummoningBeaconBlockEntity.CEREMONY_TICKS);
        assertFalse(beacon.isCeremonyRunning());
        assertTrue(beacon.getItem(SummoningBeaconBlockEntity.SLOT_CRYSTAL).isEmpty(), "realm crystal consumed");
        // The reward depends on the realm variant the beacon chose, looked up by its ordinal in
        // RealmResponses; the drop must be the same item and a TrialItem.
        ItemStack reward = RealmResponses.byOrdinal(beacon.getRealmVariant()).reward();
        List<ItemStack> drops = Kit.drops(pos, 1);
        assertEquals(1, drops.size());
        assertTrue(ItemStack.isSameItem(reward, drops.get(0)), drops.toString());
        assertInstanceOf(com.caldario.crycraft.item.TrialItem.class, reward.getItem());
        Kit.clear(pos, pos);
    }

    /**
     * Breaks the beacon during a ceremony and checks that the realm crystal comes back exactly
     * once, after showing that the item slot refuses input while a realm crystal is in.
     */
    @Test
    void aBeaconBrokenMidCeremonyGivesTheRealmCrystalBackAndItsToolSlotIsShutMeanwhile() {
        ServerLevel level = Kit.level();
        BlockPos pos = Kit.pos(1845, 0);
        ServerPlayer player = Kit.player(pos);
        Kit.place(player, CryCraftMod.SUMMONING_BEACON_ITEM, pos);
        SummoningBeaconBlockEntity beacon = (SummoningBeaconBlockEntity) level.getBlockEntity(pos);
        // The realm crystal is set straight into its slot, bypassing the menu.
        beacon.setItem(SummoningBeaconBlockEntity.SLOT_CRYSTAL, new ItemStack(CryCraftMod.REALM_CRYSTAL.get()));
        Kit.tick(2);
        // While the realm crystal is in, the item slot accepts neither a plain tool nor a finished
        // gold trial item.
        assertFalse(beacon.canPlaceItem(SummoningBeaconBlockEntity.SLOT_ITEM, new ItemStack(Items.DIAMOND_SWORD)));
        assertFalse(beacon.canPlaceItem(SummoningBeaconBlockEntity.SLOT_ITEM, Trials.finishedStack(TrialKind.GOLD)));
        // The realm response test tool's rewind: the wait is over.
        beacon.setRealmInsertedAt(level.getGameTime() - SummoningBeaconBlockEntity.REALM_MATURE_TICKS);
        // With the insert time set back by REALM_MATURE_TICKS, this use finds the crystal mature
        // and starts the ceremony.
        Kit.use(player, pos);
        // Ten ticks in, the ceremony is still running when the block is broken.
        Kit.tick(10);
        assertTrue(beacon.isCeremonyRunning());
        BlockState state = level.getBlockState(pos);
        // Same player-break path as the charging test: remove first, then playerDestroy with the
        // held block entity.
        level.removeBlock(pos, false);
        state.getBlock().playerDestroy(level, player, pos, state, beacon, ItemStack.EMPTY);
        List<ItemStack> drops = Kit.drops(pos, 1);
        // A count of exactly one shows the crystal is neither lost nor duplicated by the
        // interrupted ceremony.
        assertEquals(1, drops.stream().filter(s -> s.is(CryCraftMod.REALM_CRYSTAL.get())).count(), drops.toString());
        Kit.clear(pos, pos);
    }

    /**
     * Offers a finished ruby trial item and times the return: nothing for 142 ticks, a floating
     * treasure on the 143rd, and the return done 40 ticks later.
     */
    @Test
    void finishedTrialReturnGivesItsTreasureAfterTheCeremony() {
        ServerLevel level = Kit.level();
        BlockPos pos = Kit.pos(1860, 0);
        ServerPlayer player = Kit.player(pos);
        Kit.place(player, CryCraftMod.SUMMONING_BEACON_ITEM, pos);
        // An unfinished trial item is refused; a finished one is taken in.
        Kit.open(SummoningBeaconMenu.class, player, pos, new ItemStack(TrialKind.RUBY.item()), Trials.finishedStack(TrialKind.RUBY));
        // Only the finished trial item went into the beacon; the unfinished one handed over first
        // stays in player slot 0.
        SummoningBeaconBlockEntity beacon = (SummoningBeaconBlockEntity) level.getBlockEntity(pos);
        assertTrue(player.getInventory().getItem(0).is(TrialKind.RUBY.item()));
        // The menu is closed before the use, so the use starts the return instead of the window.
        player.closeContainer();
        // The use takes the trial item out of the item slot and starts the return.
        Kit.use(player, pos);
        assertTrue(beacon.isReturnRunning());
        assertTrue(beacon.getItem(SummoningBeaconBlockEntity.SLOT_ITEM).isEmpty(), "trial item offered up");
        // 142 ticks after the use nothing has dropped yet.
        Kit.tick(142);
        assertTrue(Kit.drops(pos, 1).isEmpty());
        // The 143rd tick drops exactly one ruby-trial treasure, a blood claw, with gravity off.
        Kit.tick(1);
        List<ItemEntity> treasure = Kit.items(pos, 1);
        assertEquals(1, treasure.size());
        assertTrue(treasure.get(0).getItem().is(CryCraftMod.BLOOD_CLAW.get()));
        assertTrue(treasure.get(0).isNoGravity(), "it floats");
        // Forty more ticks and the return has finished.
        Kit.tick(40);
        assertFalse(beacon.isReturnRunning());
        Kit.clear(pos, pos);
    }
}
