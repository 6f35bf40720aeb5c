/*
 * Worldgen feature that grows crystals at the attempt site. place first requires a replaceable
 * origin above a block with a sturdy top. That block may then become a crystal core with a 45%
 * roll, and a fifth of those cores are FINE grade, so 9% of accepted sites get a fine core. Next,
 * up to four clusters attach to its free, sturdy faces, taken in shuffled order. The core step
 * runs first, so clusters can attach to a fresh core or to the untouched block. The configuration
 * supplies both the cluster block and the core block.
 */
package com.caldario.crycraft.worldgen;

import com.caldario.crycraft.block.CrystalBlock;
import com.caldario.crycraft.block.CrystalBlockEntity;
import com.caldario.crycraft.block.CrystalClusterBlock;
import com.caldario.crycraft.item.CrystalGrade;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;

/**
 * Grows crystals at the attempt site: the block below it may turn into a
 * crystal core block (45%), then up to four clusters are placed on the free
 * faces of that block.
 */
public class CrystalClusterFeature extends Feature<CrystalClusterConfiguration> {
    private static final float FINE_CORE_CHANCE = 0.2f;
    private static final int MAX_CLUSTERS = 4;
    private static final float CORE_BLOCK_CHANCE = 0.45f;
    private static final float SIDE_FACE_CLUSTER_CHANCE = 0.5f;
    private static final float TOP_FACE_CLUSTER_CHANCE = 0.9f;

    public CrystalClusterFeature(Codec<CrystalClusterConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<CrystalClusterConfiguration> context) {
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        BlockPos spreadPos = context.origin();
        CrystalClusterConfiguration config = context.config();

        if (!canGrowOn(level, spreadPos)) {
            return false;
        }

        // Both the core and the clusters are anchored here. The UP neighbour of this position is
        // the origin itself.
        BlockPos corePos = spreadPos.below();
        boolean corePlaced = false;

        if (random.nextFloat() < CORE_BLOCK_CHANCE && canBecomeCore(level, corePos, config)) {
            // This second nextFloat call happens only when a core is placed, so it shifts every
            // later random draw.
            CrystalGrade coreGrade = random.nextFloat() < FINE_CORE_CHANCE
                ? CrystalGrade.FINE
                : CrystalGrade.COMMON;
            level.setBlock(corePos, config.crystalBlock().defaultBlockState()
                .setValue(CrystalBlock.GRADE, coreGrade), Block.UPDATE_ALL);
            // The grade is stored both in the block state and in the block entity, when the placed
            // block has a CrystalBlockEntity.
            if (level.getBlockEntity(corePos) instanceof CrystalBlockEntity core) {
                core.setGrade(coreGrade);
            }
            corePlaced = true;
        }

        int placed = 0;
        // Shuffling keeps the four-cluster cap from always favouring the first faces of
        // Direction.values(), which start with DOWN and UP.
        for (Direction face : shuffledFaces(random)) {
            if (placed >= MAX_CLUSTERS) {
                break;
            }

            BlockPos target = corePos.relative(face);
            // Skips faces whose neighbour is occupied or whose core side cannot hold a cluster.
            if (!canAttachTo(level, target, face, corePos)) {
                continue;
            }

            // The top face is 90% likely, and each of the five others is 50%.
            float chance = face == Direction.UP
                ? TOP_FACE_CLUSTER_CHANCE
                : SIDE_FACE_CLUSTER_CHANCE;
            if (random.nextFloat() >= chance) {
                continue;
            }

            level.setBlock(target, clusterStateFor(level, target, face, config), Block.UPDATE_ALL);
            placed++;
        }

        // A site that gets only a core still counts as placed.
        return placed > 0 || corePlaced;
    }

    /** Fisher-Yates shuffle of all six directions using the worldgen random. */
    private static List<Direction> shuffledFaces(RandomSource random) {
        List<Direction> faces = new ArrayList<>(List.of(Direction.values()));
        // Example: at i = 5 it swaps index 5 with a random index from 0 to 5, then narrows the
        // range. This uses five nextInt draws in all.
        for (int i = faces.size() - 1; i > 0; i--) {
            Collections.swap(faces, i, random.nextInt(i + 1));
        }
        return faces;
    }

    private static boolean canBecomeCore(WorldGenLevel level, BlockPos pos, CrystalClusterConfiguration config) {
        if (level.isOutsideBuildHeight(pos)) {
            return false;
        }

        BlockState state = level.getBlockState(pos);
        // Rejects air, any block with fluid (including waterlogged blocks), and blocks that are
        // already the configured crystal.
        if (state.isAir() || !state.getFluidState().isEmpty() || state.is(config.crystalBlock())) {
            return false;
        }

        return state.isFaceSturdy(level, pos, Direction.UP);
    }

    private static boolean canAttachTo(WorldGenLevel level, BlockPos target, Direction face, BlockPos corePos) {
        if (level.isOutsideBuildHeight(target)) {
            return false;
        }

        BlockState here = level.getBlockState(target);
        // Water is accepted explicitly, even though it may not pass canBeReplaced.
        if (!here.isAir() && !here.is(Blocks.WATER) && !here.canBeReplaced()) {
            return false;
        }

        // Checks the side of the core that faces the target, so each direction is tested on its
        // own face.
        return level.getBlockState(corePos).isFaceSturdy(level, corePos, face);
    }

    private static BlockState clusterStateFor(
        WorldGenLevel level,
        BlockPos pos,
        Direction facing,
        CrystalClusterConfiguration config
    ) {
        // FACING is the direction from the core to the cluster.
        BlockState state = config.cluster().defaultBlockState().setValue(CrystalClusterBlock.FACING, facing);
        // This reads the block before setBlock replaces it, so a cluster placed into water keeps
        // the water as waterlogged.
        if (level.getBlockState(pos).is(Blocks.WATER)) {
            state = state.setValue(CrystalClusterBlock.WATERLOGGED, true);
        }
        return state;
    }

    private static boolean canGrowOn(WorldGenLevel level, BlockPos pos) {
        if (level.isOutsideBuildHeight(pos)) {
            return false;
        }

        BlockState here = level.getBlockState(pos);
        if (!here.isAir() && !here.is(Blocks.WATER) && !here.canBeReplaced()) {
            return false;
        }

        // The origin needs a sturdy top below it even when no core is placed, because clusters
        // hang off that same block.
        BlockPos below = pos.below();
        BlockState core = level.getBlockState(below);
        return core.isFaceSturdy(level, below, Direction.UP);
    }
}
