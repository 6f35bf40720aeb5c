package com.caldario.crycraft.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Starts just below the ocean-floor heightmap at the caller's XZ and scans
 * down, at most {@value #MAX_SCAN_DEPTH} blocks and never below
 * {@code min_y}, for the highest air block resting on a sturdy floor.
 * Emits that position, or nothing if none is found.
 */
public class CaveFloorPlacement extends PlacementModifier {

    private static final int MAX_SCAN_DEPTH = 160;

    /** Defaults cover the full vanilla overworld so callers don't have to repeat them. */
    private static final int DEFAULT_MIN_Y = -64;
    /**
     * Also used when max_y is absent.
     */
    private static final int DEFAULT_MAX_Y = 320;

    private final int minY;
    private final int maxY;

    public static final MapCodec<CaveFloorPlacement> CODEC = RecordCodecBuilder.mapCodec(instance ->
        instance.group(
            Codec.INT.optionalFieldOf("min_y", DEFAULT_MIN_Y).forGetter(p -> p.minY),
            Codec.INT.optionalFieldOf("max_y", DEFAULT_MAX_Y).forGetter(p -> p.maxY)
        ).apply(instance, CaveFloorPlacement::new)
    );

    /**
     * CAVE_FLOOR resolves only after this register has been attached to the mod event bus.
     */
    public static final DeferredRegister<PlacementModifierType<?>> PLACEMENT_MODIFIERS =
            DeferredRegister.create(Registries.PLACEMENT_MODIFIER_TYPE, "crycraft");
    public static final DeferredHolder<PlacementModifierType<?>, PlacementModifierType<CaveFloorPlacement>> CAVE_FLOOR =
            PLACEMENT_MODIFIERS.register("cave_floor", () -> () -> CODEC);

    public CaveFloorPlacement(int minY, int maxY) {
        this.minY = minY;
        this.maxY = maxY;
    }

    @Override
    public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos origin) {
        WorldGenLevel level = context.getLevel();
        int x = origin.getX();
        int z = origin.getZ();

        // Scan down from just below the ocean-floor heightmap, stopping at
        // the first air block with a sturdy floor beneath it.
        int floorY = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z);
        // Cap to maxY so caverns higher than the cap don't get crystals.
        int startY = Math.min(floorY - 1, maxY);
        // The lower bound is whichever is higher, the build height floor or min_y.
        int minFloorY = Math.max(level.getMinBuildHeight(), minY);
        // Example with floor 64 and default bounds: startY is 63 and endY is max(-64, 63 - 160) =
        // -64. With max_y 40, startY becomes 40 and endY is -64.
        int endY = Math.max(minFloorY, startY - MAX_SCAN_DEPTH);
        // If startY is already below endY (for example max_y under min_y), the loop never runs and
        // nothing is emitted.
        for (int y = startY; y >= endY; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            if (level.getBlockState(pos).isAir() && level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)) {
                // Only the highest match is used, so each origin yields at most one position.
                return Stream.of(pos);
            }
        }
        return Stream.empty();
    }

    @Override
    public net.minecraft.world.level.levelgen.placement.PlacementModifierType<?> type() {
        return CAVE_FLOOR.get();
    }
}
