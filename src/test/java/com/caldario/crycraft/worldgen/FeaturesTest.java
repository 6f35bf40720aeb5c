/*
 * Places the mod's configured features and its cave-floor placement in the level booted by
 * Launcher, then reads back the blocks and entities they leave. Each test claims a box with area
 * and builds its terrain inside it with setBlock. The after-each clear turns that box back to air
 * and discards the entities near it. The tests use separate x ranges, so none sees another's
 * blocks. Features come from the configured-feature registry under the crycraft namespace and are
 * placed with a seeded RandomSource, so the random draws repeat from run to run. The village test
 * instead drives the mod with a hand-posted ChunkEvent.Load and a Launcher.tick.
 */
package com.caldario.crycraft.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.block.CrystalBlock;
import com.caldario.crycraft.block.CrystalBlockEntity;
import com.caldario.crycraft.block.CrystalClusterBlock;
import com.caldario.crycraft.entity.WanderingSeekerEntity;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import launcher.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mod's features placed from their configured features (data), and the cave_floor placement, at x 5100..5450. */
class FeaturesTest {
    private ServerLevel level;
    /**
     * Corners of the box the current test claimed. JUnit makes a new instance for each test, so
     * both start null, and clear does nothing until area is called.
     */
    private BlockPos from = null;
    private BlockPos to = null;

    @BeforeEach
    void boot() {
        Launcher.boot(false);
        level = Launcher.level();
    }

    @AfterEach
    void clear() {
        if (from != null) {
            // betweenClosed includes both corners, so every block of the box, edges included, is
            // reset. Flag 3 makes each change update neighbours and reach clients, as in normal
            // play.
            for (BlockPos pos : BlockPos.betweenClosed(from, to)) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            }
            // The entity box runs between block centres, half a block inside each face, so
            // inflate(2) reaches 1.5 blocks past the claimed box and also catches mobs a feature
            // spawned near its edge, such as queued seekers.
            level.getEntitiesOfClass(Entity.class, new AABB(from.getCenter(), to.getCenter()).inflate(2)).forEach(Entity::discard);
        }
    }

    /**
     * Call this before the first setBlock, so that even a test that fails midway leaves nothing
     * behind.
     */
    private void area(BlockPos a, BlockPos b) {
        from = a;
        to = b;
    }

    /**
     * An id missing from the registry fails the test with its name, instead of a
     * NullPointerException at place.
     */
    private ConfiguredFeature<?, ?> configured(String id) {
        ConfiguredFeature<?, ?> feature = level.registryAccess().registryOrThrow(Registries.CONFIGURED_FEATURE)
                .get(ResourceLocation.fromNamespaceAndPath("crycraft", id));
        assertNotNull(feature, "no configured feature " + id);
        return feature;
    }

    @Test
    void crystalClusterGrowsAGradedCoreAndFacingClusters() {
        // Tries sit 4 apart from x 5100 to 5176 at y 64, so this box covers each core at y 63 and
        // its six neighbours.
        area(new BlockPos(5100, 62, -2), new BlockPos(5180, 66, 2));
        boolean core = false;
        // One seeded source is shared by all tries, so each try draws where the last one stopped.
        RandomSource random = RandomSource.create(42);
        // Stops at the first try that leaves a core, and skips a try whose place returns false;
        // for example, i = 3 puts stone at (5112, 63, 0) and the origin at (5112, 64, 0).
        for (int i = 0; i < 20 && !core; i++) {
            BlockPos origin = new BlockPos(5100 + 4 * i, 64, 0);
            level.setBlock(origin.below(), Blocks.STONE.defaultBlockState(), 3);
            if (!configured("crystal_cluster").place(level, random, origin)) {
                continue;
            }
            BlockState below = level.getBlockState(origin.below());
            // A cluster on a face of the core must point away along that same face, so one east of
            // the core faces EAST. It must also stand dry, since these tries hold no water.
            for (Direction face : Direction.values()) {
                BlockState there = level.getBlockState(origin.below().relative(face));
                if (there.is(CryCraftMod.RUBY_CRYSTAL_CLUSTER.get())) {
                    assertEquals(face, there.getValue(CrystalClusterBlock.FACING));
                    assertFalse(there.getValue(CrystalClusterBlock.WATERLOGGED));
                }
            }
            if (below.is(CryCraftMod.RUBY_CRYSTAL_BLOCK.get())) {
                core = true;
                var grade = below.getValue(CrystalBlock.GRADE);
                // Ordinal 0 or 1: a generated core gets one of the first two grades.
                assertTrue(grade.ordinal() <= 1, "core grade " + grade);
                // The block entity under the origin must report the same grade as the block state.
                assertEquals(grade, ((CrystalBlockEntity) level.getBlockEntity(origin.below())).getGrade());
            }
        }
        assertTrue(core, "no core in 20 tries");
    }

    @Test
    void crystalClusterNeedsAnOpenSpotOnASturdyFloorAndKeepsWater() {
        area(new BlockPos(5190, 62, -2), new BlockPos(5200, 66, 2));
        ConfiguredFeature<?, ?> cluster = configured("crystal_cluster");
        // With air under the origin there is no floor, so place returns false.
        assertFalse(cluster.place(level, RandomSource.create(1), new BlockPos(5190, 64, 0)), "no floor");
        // Stone on the origin and under it gives a sturdy floor but no open spot, so place fails
        // again.
        level.setBlock(new BlockPos(5193, 64, 0), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(5193, 63, 0), Blocks.STONE.defaultBlockState(), 3);
        assertFalse(cluster.place(level, RandomSource.create(1), new BlockPos(5193, 64, 0)), "origin is solid");
        BlockPos wet = new BlockPos(5197, 64, 0);
        level.setBlock(wet.below(), Blocks.STONE.defaultBlockState(), 3);
        // Water on the origin over stone still counts as open; up to 20 seeded tries are made
        // until a cluster stands there.
        level.setBlock(wet, Blocks.WATER.defaultBlockState(), 3);
        RandomSource random = RandomSource.create(42);
        for (int i = 0; i < 20 && !level.getBlockState(wet).is(CryCraftMod.RUBY_CRYSTAL_CLUSTER.get()); i++) {
            cluster.place(level, random, wet);
        }
        BlockState grown = level.getBlockState(wet);
        assertTrue(grown.is(CryCraftMod.RUBY_CRYSTAL_CLUSTER.get()), "nothing grew in the water: " + grown);
        // The grown cluster keeps the water as WATERLOGGED and faces UP, away from the floor.
        assertTrue(grown.getValue(CrystalClusterBlock.WATERLOGGED));
        assertEquals(Direction.UP, grown.getValue(CrystalClusterBlock.FACING));
    }

    @Test
    void shapeGeodeBuildsItsLayersAndCanQueueASeeker() {
        area(new BlockPos(5210, 80, -20), new BlockPos(5400, 120, 20));
        ConfiguredFeature<?, ?> geode = configured("ruby_geode");
        List<WanderingSeekerEntity> seekers = List.of();
        // A TreeMap keeps the block names sorted in the failure messages.
        Map<String, Integer> counts = new TreeMap<>();
        RandomSource random = RandomSource.create(42);
        // Stops at the first geode whose tick brings a seeker, after at most 8 geodes at x 5220,
        // 5244, ... 5388.
        for (int i = 0; i < 8 && seekers.isEmpty(); i++) {
            BlockPos origin = new BlockPos(5220 + 24 * i, 100, 0);
            assertTrue(geode.place(level, random, origin), "a floating geode (floating_chance 1) always places");
            // Scans the cube within 11 of the origin. With origins 24 apart, two 23-wide scans
            // never overlap, so each block is counted for one geode only.
            for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-11, -11, -11), origin.offset(11, 11, 11))) {
                Block block = level.getBlockState(pos).getBlock();
                if (block != Blocks.AIR) {
                    // Blocks are keyed by block.toString(), so the checks below look for a name
                    // fragment rather than compare blocks.
                    counts.merge(block.toString(), 1, Integer::sum);
                }
            }
            // The search runs after a tick, because the seeker is queued by the placement and not
            // spawned by it.
            Launcher.tick();
            seekers = level.getEntitiesOfClass(WanderingSeekerEntity.class, new AABB(origin).inflate(12));
        }
        assertTrue(counts.keySet().stream().anyMatch(k -> k.contains("amethyst_block")), "no middle layer " + counts);
        assertTrue(counts.keySet().stream().anyMatch(k -> k.contains("stone")), "no outer shell " + counts);
        assertTrue(counts.keySet().stream().anyMatch(k -> k.contains("ruby_crystal_block")), "no crystal layer " + counts);
        assertFalse(seekers.isEmpty(), "no seeker queued by 8 geodes (30% each)");
    }

    @Test
    void shapeGeodeSettlesOnGroundBelowAndKeepsBlockEntities() {
        // A 17-block cube of stone, y 66 to 82, lies under an origin at y 95; the geode is
        // expected to settle into it.
        int x = 5480;
        area(new BlockPos(x - 14, 60, -14), new BlockPos(x + 14, 115, 14));
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(x - 8, 66, -8), new BlockPos(x + 8, 82, 8))) {
            level.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
        }
        BlockPos kept = new BlockPos(x, 80, 0); // inside the ground, where the geode settles
        // A block with a block entity, buried in the stone, which the geode must reach but not
        // replace.
        level.setBlock(kept, CryCraftMod.SUMMONING_BEACON.get().defaultBlockState(), 3);
        assertTrue(configured("ruby_geode").place(level, RandomSource.create(7), new BlockPos(x, 95, 0)));
        assertTrue(level.getBlockState(kept).is(CryCraftMod.SUMMONING_BEACON.get()), "a block entity was replaced");
        // At least one of the beacon's six neighbours must no longer be stone.
        assertTrue(java.util.Arrays.stream(Direction.values()).anyMatch(d -> !level.getBlockState(kept.relative(d)).is(Blocks.STONE)),
                "the geode did not reach the block entity");
        // Counts cube blocks that are no longer stone, leaving out the beacon; more than 20 means
        // the geode went into the ground.
        int carved = 0;
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(x - 8, 66, -8), new BlockPos(x + 8, 82, 8))) {
            assertFalse(level.getBlockState(pos).is(CryCraftMod.RUBY_CRYSTAL_BLOCK.get()) && pos.getY() > 90);
            if (!level.getBlockState(pos).is(Blocks.STONE) && !pos.equals(kept)) {
                carved++;
            }
        }
        assertTrue(carved > 20, "the geode did not go into the ground below: " + carved);
        // Everything from y 90 to 112 within 12 of x must be air, so nothing of the geode stays
        // where it was placed above the ground.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(x - 12, 90, -12), new BlockPos(x + 12, 112, 12))) {
            assertTrue(pos.equals(kept) || level.getBlockState(pos).isAir(), "geode block left in the air at " + pos);
        }
    }

    @Test
    void caveFloorFindsTheHighestAirOnASturdyFloorWithinItsBounds() {
        int x = 5420;
        area(new BlockPos(x, 40, 0), new BlockPos(x, 90, 0));
        // The column at x gets stone at 70 to 80, at 59 and at 45, with air elsewhere in the box.
        for (int y = 70; y <= 80; y++) {
            level.setBlock(new BlockPos(x, y, 0), Blocks.STONE.defaultBlockState(), 3);
        }
        level.setBlock(new BlockPos(x, 59, 0), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(x, 45, 0), Blocks.STONE.defaultBlockState(), 3);
        PlacementContext context = new PlacementContext(level);
        // The origin's y is 0. The placement chooses the y itself, so each result shows where it
        // searched.
        BlockPos origin = new BlockPos(x, 0, 0);
        // With no bounds the expected answer is y 60, the air over the stone at 59 and below the
        // stone from 70. It is not 81, on top of the column.
        assertEquals(List.of(new BlockPos(x, 60, 0)), placement("{}").getPositions(context, RandomSource.create(0), origin).toList());
        // max_y 55 rules out 60 and leaves 46, the air over the stone at 45.
        assertEquals(List.of(new BlockPos(x, 46, 0)), placement("{\"max_y\": 55}").getPositions(context, RandomSource.create(0), origin).toList());
        // min_y 61 gives no position at all, so 81 is not accepted either.
        assertEquals(List.of(), placement("{\"min_y\": 61}").getPositions(context, RandomSource.create(0), origin).toList());
        // A minimum above the maximum gives an empty list, not an error.
        assertEquals(List.of(), placement("{\"min_y\": 60, \"max_y\": 50}").getPositions(context, RandomSource.create(0), origin).toList());
    }

    @Test
    void aLoadedVillageChunkGetsOneCuttingBoardBesideTheBellNearWater() {
        area(new BlockPos(5590, 60, 40), new BlockPos(5615, 75, 56));
        BlockPos bell = new BlockPos(5600, 70, 48);
        // A stone floor at y 68 spans x 5594 to 5608 and z 42 to 54 around the bell at (5600, 70,
        // 48).
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(5594, 68, 42), new BlockPos(5608, 68, 54))) {
            level.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
        }
        level.setBlock(bell, Blocks.BELL.defaultBlockState(), 3);
        // Water at (5605, 69, 48) beside grass at (5604, 69, 48); the board is expected on top of
        // the grass, at y 70.
        level.setBlock(new BlockPos(5605, 69, 48), Blocks.WATER.defaultBlockState(), 3);
        level.setBlock(new BlockPos(5604, 69, 48), Blocks.GRASS_BLOCK.defaultBlockState(), 3);
        ChunkPos chunk = new ChunkPos(bell);
        // The load event is posted by hand for the bell's chunk, and the board is checked only
        // after a tick.
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(level, level.getChunkSource().getChunkNow(chunk.x, chunk.z)));
        Launcher.tick();
        BlockPos board = new BlockPos(5604, 70, 48);
        assertTrue(level.getBlockState(board).is(CryCraftMod.STONE_CUTTING_BOARD.get()), "no board on the grass by the water");
        // The village is handled once: a board removed and the chunk loaded again gives no new one.
        level.setBlock(board, Blocks.AIR.defaultBlockState(), 3);
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(level, level.getChunkSource().getChunkNow(chunk.x, chunk.z)));
        Launcher.tick();
        // Scans the whole floor area from y 69 to 72, so a board placed anywhere there fails the
        // test.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(5594, 69, 42), new BlockPos(5608, 72, 54))) {
            assertFalse(level.getBlockState(pos).is(CryCraftMod.STONE_CUTTING_BOARD.get()), "second board at " + pos);
        }
        // Without water, a second bell gets the first open cell on a sturdy floor in the nearest ring.
        level.setBlock(new BlockPos(5605, 69, 48), Blocks.AIR.defaultBlockState(), 3);
        // A second bell goes at z 52. With the water gone, the board is expected at (5599, 69,
        // 51): one block lower, west and north of the bell, on the floor at y 68.
        level.setBlock(new BlockPos(5600, 70, 52), Blocks.BELL.defaultBlockState(), 3);
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(level, level.getChunkSource().getChunkNow(chunk.x, chunk.z)));
        Launcher.tick();
        assertTrue(level.getBlockState(new BlockPos(5599, 69, 51)).is(CryCraftMod.STONE_CUTTING_BOARD.get()));
    }

    /**
     * Reads JSON through the cave_floor type's codec. codec() gives a map codec, and its codec()
     * reads a whole JSON object, so "{}" takes every default. getOrThrow throws on input the codec
     * rejects.
     */
    private static PlacementModifier placement(String json) {
        return CaveFloorPlacement.CAVE_FLOOR.get().codec().codec()
                .parse(JsonOps.INSTANCE, JsonParser.parseString(json)).getOrThrow();
    }
}
