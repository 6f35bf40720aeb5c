package com.caldario.crycraft.worldgen;

import com.caldario.crycraft.entity.SeekerSpawning;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * The amethyst seeker: where it is placed (from worldgen data, e.g. by an amethyst field), a
 * wandering seeker may be queued with the rarer amethyst-field chance,
 * {@link SeekerSpawning#AMETHYST_CHANCE}. The seeker itself is spawned later on the server tick.
 */
public class AmethystSeekerFeature extends Feature<NoneFeatureConfiguration> {

    public AmethystSeekerFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        BlockPos origin = context.origin();
        // The seeker stands at the origin, so it must be open.
        if (!level.isEmptyBlock(origin)) {
            return false;
        }
        SeekerSpawning.maybeSpawn(level, origin, context.random(), SeekerSpawning.AMETHYST_CHANCE);
        return true;
    }
}
