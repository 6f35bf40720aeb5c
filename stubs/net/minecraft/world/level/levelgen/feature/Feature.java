// Stand-in for Minecraft's Feature, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/** A world-generation feature that places blocks from its configuration. */
public abstract class Feature<FC extends FeatureConfiguration> {
    private final Codec<FC> configuredCodec;

    public Feature(Codec<FC> codec) {
        this.configuredCodec = codec;
    }

    public abstract boolean place(FeaturePlaceContext<FC> context);

    /** Stand-in helper: the configuration codec, for reading configured features from data. */
    public Codec<FC> configCodec() {
        return configuredCodec;
    }
}
