/*
 * Drives the mod's energy furnaces and lightning attractors through a live server level with the
 * Kit helpers, each test building at its own x column (1500, 1510, 1520, 1530, 1540 and 1560) so
 * their blocks and drops stay apart. Items go in through the real furnace menu, through the sided
 * item handler or by direct slot writes. Time then passes with Kit.tick, and the test checks the
 * block entity's slots and cooking progress and the block state's LIT and FACING properties. Every
 * test ends with Kit.clear over its blocks, which also discards nearby item entities, so a later
 * run at the same spot starts from air.
 */
package com.caldario.crycraft.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.item.CrystalEmpowerment;
import com.caldario.crycraft.item.CrystalGrade;
import com.caldario.crycraft.item.EnergyStorage;
import com.caldario.crycraft.menu.EnergyFurnaceMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import org.junit.jupiter.api.Test;

/** Energy furnaces and lightning attractors (x 1500..1599). */
class FurnacesTest {

    /**
     * A treasure-grade ruby, the one input these tests show the overcharged furnace empowering; a
     * fine-grade ruby is shown not to count as a smelting task.
     */
    private static ItemStack treasureRuby() {
        return CrystalGrade.stackOf(CryCraftMod.RUBY.get(), CrystalGrade.TREASURE);
    }

    @Test
    void overchargedFurnaceOpensItsMenuAndEmpowersARubyOnAggregateEnergy() {
        ServerLevel level = Kit.level();
        BlockPos pos = Kit.pos(1500, 0);
        // Kit.player stands the player two blocks south of the block with yaw 180, looking north
        // at it, and empties the inventory first.
        ServerPlayer player = Kit.player(pos);
        Kit.place(player, CryCraftMod.OVERCHARGED_ENERGY_FURNACE_ITEM, pos);
        // A player looking north places a furnace that turns back toward them, so it faces south.
        assertEquals(Direction.SOUTH, level.getBlockState(pos).getValue(AbstractEnergyFurnaceBlock.FACING), "faces the placer");
        // Kit.open shift-clicks the ruby from hotbar slot 0 and the aggregate from hotbar slot 1,
        // and the menu routes them into the input and fuel slots; the next line confirms this for
        // the fuel.
        EnergyFurnaceMenu menu = Kit.open(EnergyFurnaceMenu.class, player, pos, treasureRuby(), new ItemStack(CryCraftMod.ENERGY_AGGREGATE.get()));
        EnergyFurnaceBlockEntity furnace = (EnergyFurnaceBlockEntity) level.getBlockEntity(pos);
        assertTrue(furnace.getItem(EnergyFurnaceBlockEntity.SLOT_FUEL).is(CryCraftMod.ENERGY_AGGREGATE.get()));
        Kit.tick(300);
        // After 300 ticks the furnace is lit but the result slot is still empty, so one empowering
        // takes more than 300 ticks and no more than 600.
        assertTrue(level.getBlockState(pos).getValue(AbstractEnergyFurnaceBlock.LIT));
        assertTrue(furnace.getItem(EnergyFurnaceBlockEntity.SLOT_RESULT).isEmpty());
        Kit.tick(300);
        ItemStack result = furnace.getItem(EnergyFurnaceBlockEntity.SLOT_RESULT);
        assertTrue(result.is(CryCraftMod.RUBY.get()) && CrystalEmpowerment.isEmpowered(result));
        assertTrue(furnace.getItem(EnergyFurnaceBlockEntity.SLOT_INPUT).isEmpty());
        ItemStack aggregate = furnace.getItem(EnergyFurnaceBlockEntity.SLOT_FUEL);
        // Only the aggregate's stored energy is spent. After 600 ticks it is three burns below the
        // maximum, so the fresh aggregate counted as full and three portions were drawn.
        assertEquals(EnergyStorage.MAX_ENERGY - 3 * EnergyFurnaceBlockEntity.ENERGY_PER_BURN, EnergyStorage.getEnergy(aggregate));
        Kit.tick(400);
        // With the input used up, 400 more ticks end the last burn and no new one starts, even
        // though the aggregate still holds energy.
        assertFalse(level.getBlockState(pos).getValue(AbstractEnergyFurnaceBlock.LIT), "no work, no new burn");

        // Breaking it drops its contents.
        level.destroyBlock(pos, true, player);
        // destroyBlock is called with drops on; Kit.drops looks one block sideways, any depth
        // below and four up, so the dropped aggregate is found even after it falls.
        assertTrue(Kit.drops(pos, 1).stream().anyMatch(s -> s.is(CryCraftMod.ENERGY_AGGREGATE.get())));
        // Removes the block and discards the dropped items so the column is empty for the next
        // run.
        Kit.clear(pos, pos);
    }

    @Test
    void aggregateFuelBurnsInPortionsAndTheItemCoolsWhenItRunsOut() {
        ServerLevel level = Kit.level();
        BlockPos pos = Kit.pos(1530, 0);
        Kit.place(Kit.player(pos), CryCraftMod.OVERCHARGED_ENERGY_FURNACE_ITEM, pos);
        EnergyFurnaceBlockEntity furnace = (EnergyFurnaceBlockEntity) level.getBlockEntity(pos);
        ItemStack aggregate = new ItemStack(CryCraftMod.ENERGY_AGGREGATE.get());
        // A small charge of 500 energy, which the comment below reads as 100 ticks of burning, or
        // five energy a tick.
        EnergyStorage.setEnergy(aggregate, 500);
        furnace.setItem(EnergyFurnaceBlockEntity.SLOT_FUEL, aggregate);
        furnace.setItem(EnergyFurnaceBlockEntity.SLOT_INPUT, treasureRuby());
        // 500 energy burns for 100 ticks, then the cook loses two ticks of progress a tick.
        Kit.tick(100);
        // Progress rises one per lit tick, so 100 ticks give 100, and the aggregate is then empty.
        assertEquals(100, furnace.getCookingProgress());
        assertEquals(0, EnergyStorage.getEnergy(furnace.getItem(EnergyFurnaceBlockEntity.SLOT_FUEL)));
        Kit.tick(10);
        // Ten unlit ticks losing two each: 100 − 10 × 2 = 80.
        assertEquals(80, furnace.getCookingProgress());
        assertFalse(level.getBlockState(pos).getValue(AbstractEnergyFurnaceBlock.LIT));
        assertTrue(furnace.getItem(EnergyFurnaceBlockEntity.SLOT_FUEL).is(CryCraftMod.ENERGY_AGGREGATE.get()), "the drained aggregate stays");
        // A different input starts over.
        furnace.setItem(EnergyFurnaceBlockEntity.SLOT_INPUT, CrystalGrade.stackOf(CryCraftMod.RUBY.get(), CrystalGrade.FINE));
        // Swapping in a different input resets cooking progress to 0 at once, before any tick
        // runs.
        assertEquals(0, furnace.getCookingProgress());
        assertFalse(furnace.hasSmeltingTask(), "only a treasure ruby is empowered");
        Kit.clear(pos, pos);
    }

    @Test
    void furnaceItemHandlerTakesInputFromAboveFuelFromSidesAndGivesResultsBelow() {
        ServerLevel level = Kit.level();
        BlockPos pos = Kit.pos(1510, 0);
        Kit.place(Kit.player(pos), CryCraftMod.ENERGY_FURNACE_ITEM, pos);
        EnergyFurnaceBlockEntity furnace = (EnergyFurnaceBlockEntity) level.getBlockEntity(pos);
        // The capability lookup needs a side; a null side returns no handler at all.
        assertNull(level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null), "no side, no handler");
        IItemHandler top = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP);
        IItemHandler side = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.EAST);
        IItemHandler bottom = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.DOWN);
        // Slot 0 of each side's handler reaches a different furnace slot: the input from above,
        // the fuel from a side and the result from below. All four raw copper fit here.
        assertTrue(top.insertItem(0, new ItemStack(Items.RAW_COPPER, 4), false).isEmpty());
        assertEquals(4, furnace.getItem(EnergyFurnaceBlockEntity.SLOT_INPUT).getCount());
        // insertItem returns what it could not take, so a count of 1 means the diamond was refused
        // as fuel.
        assertEquals(1, side.insertItem(0, new ItemStack(Items.DIAMOND), false).getCount(), "not fuel");
        assertTrue(side.insertItem(0, new ItemStack(CryCraftMod.ENERGY_AGGREGATE.get()), false).isEmpty());
        // Extracting from the side yields nothing, so fuel put in from a side cannot be pulled
        // back out through it.
        assertTrue(side.extractItem(0, 1, false).isEmpty(), "the aggregate stays");
        furnace.setItem(EnergyFurnaceBlockEntity.SLOT_RESULT, new ItemStack(Items.COPPER_INGOT, 2));
        // Asking for up to 64 from below returns the whole 2-ingot result and empties the slot.
        assertEquals(2, bottom.extractItem(0, 64, false).getCount());
        assertTrue(furnace.getItem(EnergyFurnaceBlockEntity.SLOT_RESULT).isEmpty());
        // The overcharged furnace exposes the same handler.
        BlockPos over = pos.east(2);
        Kit.place(Kit.player(over), CryCraftMod.OVERCHARGED_ENERGY_FURNACE_ITEM, over);
        assertTrue(level.getCapability(Capabilities.ItemHandler.BLOCK, over, Direction.UP)
                .insertItem(0, treasureRuby(), false).isEmpty());
        Kit.clear(pos, over);
    }

    @Test
    void lightningUpgradesABasicFurnaceKeepingItsContentsAndFacing() {
        ServerLevel level = Kit.level();
        BlockPos pos = Kit.pos(1520, 0);
        ServerPlayer player = Kit.player(pos);
        // Yaw 90 turns the player to look west, so the furnace is placed facing east, the facing
        // the upgrade must keep.
        player.setYRot(90.0F);
        Kit.place(player, CryCraftMod.ENERGY_FURNACE_ITEM, pos);
        EnergyFurnaceBlockEntity basic = (EnergyFurnaceBlockEntity) level.getBlockEntity(pos);
        basic.setItem(EnergyFurnaceBlockEntity.SLOT_INPUT, treasureRuby());
        basic.setItem(EnergyFurnaceBlockEntity.SLOT_FUEL, new ItemStack(CryCraftMod.ENERGY_AGGREGATE.get()));
        assertFalse(basic.hasSmeltingTask(), "a basic furnace cannot empower");
        // A real lightning bolt is added one block above the furnace. No ticks run before the
        // checks below, so the upgrade must happen when the bolt is added.
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        bolt.moveTo(Vec3.atBottomCenterOf(pos.above()));
        level.addFreshEntity(bolt);

        assertSame(CryCraftMod.OVERCHARGED_ENERGY_FURNACE.get(), level.getBlockState(pos).getBlock());
        // The overcharged furnace keeps the east facing of the basic furnace it replaced.
        assertEquals(Direction.EAST, level.getBlockState(pos).getValue(AbstractEnergyFurnaceBlock.FACING));
        EnergyFurnaceBlockEntity upgraded = (EnergyFurnaceBlockEntity) level.getBlockEntity(pos);
        assertEquals(EnergyFurnaceTier.OVERCHARGED, upgraded.getTier());
        assertTrue(upgraded.getItem(EnergyFurnaceBlockEntity.SLOT_INPUT).is(CryCraftMod.RUBY.get()));
        assertTrue(upgraded.getItem(EnergyFurnaceBlockEntity.SLOT_FUEL).is(CryCraftMod.ENERGY_AGGREGATE.get()));
        // The same ruby and aggregate that the basic tier refused now form a smelting task, so the
        // contents moved into the new block entity.
        assertTrue(upgraded.hasSmeltingTask());
        // Nothing within two blocks shows that the swap moved the items rather than dropping them.
        assertTrue(Kit.drops(pos, 2).isEmpty(), "nothing dropped by the swap");
        // The bolt is discarded so it does not linger into later tests.
        bolt.discard();
        Kit.clear(pos, pos);
    }

    @Test
    void attractorsStrikeOnTheirOwnFinishingTheSmeltBelowAndConvertingRubies() {
        ServerLevel level = Kit.level();
        // Two furnaces 20 blocks apart, each given a treasure ruby, one under a plain attractor
        // and one under a silent attractor, so both kinds must finish a smelt.
        BlockPos furnacePos = Kit.pos(1540, 0), silentFurnacePos = Kit.pos(1560, 0);
        ServerPlayer player = Kit.player(furnacePos);
        for (BlockPos f : new BlockPos[] {furnacePos, silentFurnacePos}) {
            Kit.place(player, CryCraftMod.OVERCHARGED_ENERGY_FURNACE_ITEM, f);
            ((EnergyFurnaceBlockEntity) level.getBlockEntity(f)).setItem(EnergyFurnaceBlockEntity.SLOT_INPUT, treasureRuby());
        }
        Kit.place(player, CryCraftMod.LIGHTNING_ATTRACTOR_ITEM, furnacePos.above());
        Kit.place(player, CryCraftMod.SILENT_LIGHTNING_ATTRACTOR_ITEM, silentFurnacePos.above());
        assertInstanceOf(SilentLightningAttractorBlockEntity.class, level.getBlockEntity(silentFurnacePos.above()));
        // A roof over the rod stops the open-sky chance, but a furnace with work below still draws strikes.
        Kit.set(furnacePos.above(3), Blocks.STONE);
        assertEquals(0.35F, LightningAttractorBlockEntity.strikeChance(level, furnacePos.above()));
        // A pristine ruby held still at attractor height, one block south of the roofed attractor,
        // where a strike there can reach it.
        ItemEntity pristine = Kit.floating(furnacePos.getX() + 0.5, 65.5, furnacePos.getZ() + 1.5,
                CrystalGrade.stackOf(CryCraftMod.RUBY.get(), CrystalGrade.PRISTINE));

        // Strikes are random, so the loop runs up to 60 rounds of 100 ticks and stops early once
        // both results are empowered.
        for (int i = 0; i < 60 && !(done(furnacePos) && done(silentFurnacePos)); i++) {
            Kit.tick(100);
        }
        assertTrue(done(furnacePos) && done(silentFurnacePos), "no strike finished the smelt in 6000 ticks");
        assertTrue(pristine.isRemoved());
        // The struck pristine ruby's entity is gone, so Kit.drops within three blocks looks for
        // the aggregate it turned into.
        assertTrue(Kit.drops(furnacePos, 3).stream().anyMatch(s -> s.is(CryCraftMod.ENERGY_AGGREGATE.get())), "ruby became energy");
        // With nothing to smelt and a roof, there is no chance left; open sky keeps a small one.
        assertEquals(0.0F, LightningAttractorBlockEntity.strikeChance(level, furnacePos.above()));
        // The silent attractor has no roof, so with its smelt done it keeps the open-sky chance of
        // 0.03, while the roofed one falls to 0.
        assertEquals(0.03F, LightningAttractorBlockEntity.strikeChance(level, silentFurnacePos.above()));
        // Leftover bolts are discarded within 30 blocks of the first furnace, a box that also
        // reaches the silent one 20 blocks away.
        level.getEntitiesOfClass(LightningBolt.class, new net.minecraft.world.phys.AABB(furnacePos).inflate(30)).forEach(LightningBolt::discard);
        // Clears from the furnace up through the roof stone three blocks above.
        Kit.clear(furnacePos, furnacePos.above(3));
        Kit.clear(silentFurnacePos, silentFurnacePos.above());
    }

    /**
     * A furnace counts as done once its result slot holds an empowered item; the loop and the
     * final checks both rely on this.
     */
    private static boolean done(BlockPos furnace) {
        return CrystalEmpowerment.isEmpowered(((EnergyFurnaceBlockEntity) Kit.level().getBlockEntity(furnace))
                .getItem(EnergyFurnaceBlockEntity.SLOT_RESULT));
    }
}
