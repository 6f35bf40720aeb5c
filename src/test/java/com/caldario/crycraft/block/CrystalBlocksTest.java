/*
 * Checks crystal blocks, buds, clusters and geodes in a live level. The first tests follow a
 * crystal grade as it moves between the block state, the block entity and item data through
 * placing, pick-block and drops, including the fallbacks when one of them is missing. The next
 * test grows a bud into a cluster by forcing random ticks and shows both breaking when their
 * support goes. The last two build a ring of crystal blocks around a geode and check its LIT state
 * and timed payout against ring family, grade, layer and completeness.
 */
package com.caldario.crycraft.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.block.entity.CrystalGeodeBlockEntity;
import com.caldario.crycraft.item.CrystalFamilies;
import com.caldario.crycraft.item.CrystalGrade;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

/** Crystal blocks, buds, clusters and geodes (x 1000..1099). */
class CrystalBlocksTest {

    /**
     * Places a TREASURE block of every family and checks that its grade survives placing,
     * pick-block and a drop.
     */
    @Test
    void crystalBlocksKeepTheirGradeThroughPlaceDropAndPickBlock() {
        ServerLevel level = Kit.level();
        // Each family gets its own spot, starting at x 1000 and moving 3 blocks on per family.
        int x = 1000;
        for (CrystalFamilies.Family family : CrystalFamilies.all()) {
            BlockPos pos = Kit.pos(x, 0);
            ServerPlayer player = Kit.player(pos);
            ItemStack stack = CrystalBlockEntity.stackOf(family.block().get().asItem(), CrystalGrade.TREASURE);
            // Two in the stack, so one placement leaves exactly one and proves the place took a
            // single item.
            stack.setCount(2);
            // The stack carries its grade as block-entity data via CrystalBlockEntity.stackOf,
            // which placing moves into both the block state and the block entity.
            BlockState placed = Kit.place(player, stack, pos);
            assertSame(family.block().get(), placed.getBlock(), family.key());
            assertEquals(CrystalGrade.TREASURE, placed.getValue(CrystalBlock.GRADE));
            assertEquals(1, stack.getCount());
            // A TREASURE block emits the maximum light level, 15.
            assertEquals(15, placed.getLightEmission(), "treasure glows");
            assertEquals(CrystalGrade.TREASURE, ((CrystalBlockEntity) level.getBlockEntity(pos)).getGrade());
            // Pick-block must give back an item that still reads as TREASURE through gradeOf.
            ItemStack picked = placed.getBlock().getCloneItemStack(level, pos, placed);
            assertEquals(CrystalGrade.TREASURE, CrystalBlockEntity.gradeOf(picked));

            // Destroying with drops on must yield exactly one block item of the same family, still
            // TREASURE.
            level.destroyBlock(pos, true, player);
            List<ItemStack> drops = Kit.drops(pos, 1);
            assertEquals(1, drops.size(), family.key());
            assertTrue(drops.get(0).is(family.block().get().asItem()));
            assertEquals(CrystalGrade.TREASURE, CrystalBlockEntity.gradeOf(drops.get(0)));
            Kit.clear(pos, pos);
            // Advances to the next family's spot.
            x += 3;
        }
        // A bare crystal block item places as COMMON, gives no light, and is picked as COMMON.
        BlockPos pos = Kit.pos(x, 0);
        // An ungraded item places as COMMON with light 0, the counterpart of the graded case
        // above.
        BlockState plain = Kit.place(Kit.player(pos), new ItemStack(CryCraftMod.RUBY_CRYSTAL_BLOCK.get()), pos);
        assertEquals(CrystalGrade.COMMON, plain.getValue(CrystalBlock.GRADE));
        assertEquals(0, plain.getLightEmission());
        Kit.clear(pos, pos);
    }

    /**
     * Checks the two grade fallbacks: item custom data when there is no block-entity data, and the
     * block state when there is no graded entity.
     */
    @Test
    void gradeFallsBackToTheItemsOwnDataAndToTheBlockState() {
        ServerLevel level = Kit.level();
        BlockPos pos = Kit.pos(1030, 0);
        // A block item graded through its custom data (not block-entity data) still places its grade.
        BlockState placed = Kit.place(Kit.player(pos),
                CrystalGrade.stackOf(CryCraftMod.GOLD_CRYSTAL_BLOCK.get().asItem(), CrystalGrade.PRISTINE), pos);
        // The PRISTINE grade came from CrystalGrade.stackOf's custom data, not from
        // CrystalBlockEntity data, yet the state still carries it.
        assertEquals(CrystalGrade.PRISTINE, placed.getValue(CrystalBlock.GRADE));
        Kit.clear(pos, pos);
        // A block set without a graded entity drops and picks by its state's grade.
        BlockState fine = CryCraftMod.GOLD_CRYSTAL_BLOCK.get().defaultBlockState().setValue(CrystalBlock.GRADE, CrystalGrade.FINE);
        // Setting the state directly places no graded item, so pick-block and drops must read FINE
        // from the state itself.
        level.setBlockAndUpdate(pos, fine);
        assertEquals(CrystalGrade.FINE, CrystalBlockEntity.gradeOf(fine.getBlock().getCloneItemStack(level, pos, fine)));
        // Destroying with drops on yields a block item whose gradeOf is FINE.
        level.destroyBlock(pos, true);
        assertEquals(CrystalGrade.FINE, CrystalBlockEntity.gradeOf(Kit.drops(pos, 1).get(0)));
        Kit.clear(pos, pos);
    }

    /**
     * Grows a bud into a cluster that keeps its facing, then removes the stone and checks that
     * both attached crystals break.
     */
    @Test
    void budsGrowIntoFacingClustersThatFallWithTheirSupport() {
        ServerLevel level = Kit.level();
        BlockPos stone = Kit.pos(1040, 0);
        // The stone is the support for both the bud and the cluster.
        Kit.set(stone, Blocks.STONE);
        ServerPlayer player = Kit.player(stone);
        // Clicking the stone's north side places the bud facing north, next to it.
        Kit.place(player, new ItemStack(CryCraftMod.RUBY_CRYSTAL_BUD_ITEM.get()), stone, Direction.NORTH);
        // Clicking the stone's north face puts the bud in the block north of it.
        BlockPos bud = stone.north();
        BlockState budState = level.getBlockState(bud);
        assertSame(CryCraftMod.RUBY_CRYSTAL_BUD.get(), budState.getBlock());
        assertEquals(Direction.NORTH, budState.getValue(CrystalClusterBlock.FACING));
        // Forces up to 200 random ticks and stops early once the block is no longer a bud; if it
        // never grows, the assertion below fails rather than looping forever.
        for (int i = 0; i < 200 && level.getBlockState(bud).is(CryCraftMod.RUBY_CRYSTAL_BUD.get()); i++) {
            level.getBlockState(bud).randomTick(level, bud, level.getRandom());
        }
        BlockState grown = level.getBlockState(bud);
        // Growth turns the bud into the cluster of the same family and keeps its north facing.
        assertSame(CryCraftMod.RUBY_CRYSTAL_CLUSTER.get(), grown.getBlock());
        assertEquals(Direction.NORTH, grown.getValue(CrystalClusterBlock.FACING));

        // A cluster placed on the top face points up; without its support it breaks and drops.
        BlockPos top = stone.above();
        // Clicking the top face puts the cluster above the stone, pointing up.
        Kit.place(player, new ItemStack(CryCraftMod.PEARL_CRYSTAL_CLUSTER.get().asItem()), stone, Direction.UP);
        assertEquals(Direction.UP, level.getBlockState(top).getValue(CrystalClusterBlock.FACING));
        // Removing the stone leaves both crystals without support: the top cluster and the grown
        // north one both turn to air.
        level.removeBlock(stone, false);
        assertTrue(level.getBlockState(top).isAir());
        assertTrue(level.getBlockState(bud).isAir());
        // The radius 2 around the stone also covers the cluster's position above it.
        assertTrue(Kit.drops(stone, 2).stream().anyMatch(s -> s.is(CryCraftMod.PEARL_CRYSTAL_CLUSTER.get().asItem())));
        // The cleared box runs from the north crystal to the one above the stone, covering all
        // three blocks used.
        Kit.clear(stone.north(), stone.above());
    }

    /**
     * Builds a full TREASURE ruby ring around a ruby geode, checks its payout timing, then shows
     * that a mixed-grade ring and a broken ring both put the geode out.
     */
    @Test
    void geodeLightsOnAUniformRingAndPaysOnItsTimer() {
        ServerLevel level = Kit.level();
        BlockPos centre = Kit.pos(1060, 0);
        CrystalFamilies.Family ruby = CrystalFamilies.byKey("ruby");
        Kit.place(Kit.player(centre), new ItemStack(CryCraftMod.geodeItem("ruby")), centre);
        BlockState treasure = ruby.block().get().defaultBlockState().setValue(CrystalBlock.GRADE, CrystalGrade.TREASURE);
        // Fills the eight positions around the centre on the geode's own layer.
        for (BlockPos p : BlockPos.betweenClosed(centre.offset(-1, 0, -1), centre.offset(1, 0, 1))) {
            if (!p.equals(centre)) {
                // betweenClosed hands out one mutable position that it keeps changing, so each
                // position is made immutable before use.
                level.setBlockAndUpdate(p.immutable(), treasure);
            }
        }
        // The payout period depends on the ring's grade; this is the TREASURE one.
        int interval = CrystalGeodeBlockEntity.intervalFor(CrystalGrade.TREASURE);
        // One tick short of the interval the geode is lit but has paid nothing yet.
        Kit.tick(interval - 1);
        assertTrue(level.getBlockState(centre).getValue(CrystalGeodeBlock.LIT));
        assertEquals(0, Kit.drops(centre, 1).size());
        // The final tick pays exactly one stack, either the family's powder or its crystal.
        Kit.tick(1);
        List<ItemStack> paid = Kit.drops(centre, 1);
        assertEquals(1, paid.size());
        ItemStack loot = paid.get(0);
        assertTrue(loot.is(ruby.powder().get()) || loot.is(ruby.crystal().get()), loot.toString());

        // A mixed ring (one FINE) and a broken ring both put the geode out.
        level.setBlockAndUpdate(centre.north(), treasure.setValue(CrystalBlock.GRADE, CrystalGrade.FINE));
        // One FINE block among TREASURE ones makes the ring mixed, and one tick puts the geode
        // out.
        Kit.tick(1);
        assertFalse(level.getBlockState(centre).getValue(CrystalGeodeBlock.LIT));
        // Restoring the TREASURE block relights it on the next tick.
        level.setBlockAndUpdate(centre.north(), treasure);
        Kit.tick(1);
        assertTrue(level.getBlockState(centre).getValue(CrystalGeodeBlock.LIT));
        // Removing one ring block breaks the ring.
        level.removeBlock(centre.east(), false);
        // Discards the earlier payout so the count below sees only new drops.
        Kit.items(centre, 1).forEach(e -> e.discard());
        // A full interval plus one tick passes with the ring broken: the geode stays dark and pays
        // nothing.
        Kit.tick(interval + 1);
        assertFalse(level.getBlockState(centre).getValue(CrystalGeodeBlock.LIT));
        assertEquals(0, Kit.drops(centre, 1).size(), "no payout from a broken ring");
        Kit.clear(centre.offset(-1, 0, -1), centre.offset(1, 0, 1));
    }

    /**
     * Checks that the ring must be the geode's own family and lie on the geode's own layer.
     */
    @Test
    void geodeRingMustBeItsOwnFamilyOnItsOwnLayer() {
        ServerLevel level = Kit.level();
        BlockPos centre = Kit.pos(1080, 0);
        Kit.place(Kit.player(centre), new ItemStack(CryCraftMod.geodeItem("ruby")), centre);
        BlockState pearl = CrystalFamilies.byKey("pearl").block().get().defaultBlockState();
        BlockState ruby = CrystalFamilies.byKey("ruby").block().get().defaultBlockState();
        // The box runs one layer higher: the geode's layer gets pearl and the layer above gets
        // ruby, so ruby blocks touch the geode but not on its ring.
        for (BlockPos p : BlockPos.betweenClosed(centre.offset(-1, 0, -1), centre.offset(1, 1, 1))) {
            if (!p.equals(centre)) {
                level.setBlockAndUpdate(p.immutable(), p.getY() == centre.getY() ? pearl : ruby);
            }
        }
        // Two ticks are enough for the check; a pearl ring with ruby above leaves the ruby geode
        // dark.
        Kit.tick(2);
        assertFalse(level.getBlockState(centre).getValue(CrystalGeodeBlock.LIT), "a pearl ring, ruby above: no geode");
        for (BlockPos p : BlockPos.betweenClosed(centre.offset(-1, 0, -1), centre.offset(1, 0, 1))) {
            if (!p.equals(centre)) {
                // Default ruby states replace the ring; the ruby layer above stays, so it does not
                // stop a valid ring from lighting.
                level.setBlockAndUpdate(p.immutable(), ruby);
            }
        }
        // Runs TREASURE's interval plus one tick; the ring is lit but pays nothing, which holds as
        // long as COMMON's interval is longer than that.
        Kit.tick(CrystalGeodeBlockEntity.intervalFor(CrystalGrade.TREASURE) + 1);
        assertTrue(level.getBlockState(centre).getValue(CrystalGeodeBlock.LIT));
        assertTrue(Kit.drops(centre, 1).isEmpty(), "a common ring pays only every " + CrystalGeodeBlockEntity.intervalFor(CrystalGrade.COMMON));
        Kit.clear(centre.offset(-1, 0, -1), centre.offset(1, 1, 1));
    }
}
