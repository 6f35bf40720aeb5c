package com.caldario.crycraft.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/**
 * Configuration for {@link CrystalClusterFeature}: which decorative cluster
 * block to place, and which crystal block to place as the core.
 */
public record CrystalClusterConfiguration(
    Block cluster,
    Block crystalBlock
) implements FeatureConfiguration {
    /**
     * The JSON key for crystalBlock is "block". Both fields are required block registry ids.
     */
    public static final Codec<CrystalClusterConfiguration> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        BuiltInRegistries.BLOCK.byNameCodec().fieldOf("cluster").forGetter(CrystalClusterConfiguration::cluster),
        BuiltInRegistries.BLOCK.byNameCodec().fieldOf("block").forGetter(CrystalClusterConfiguration::crystalBlock)
    ).apply(instance, CrystalClusterConfiguration::new));
}
