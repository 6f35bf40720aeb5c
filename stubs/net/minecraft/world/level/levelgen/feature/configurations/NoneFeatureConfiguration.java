// Stand-in for Minecraft's NoneFeatureConfiguration, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;

public class NoneFeatureConfiguration implements FeatureConfiguration {
    public static final NoneFeatureConfiguration INSTANCE = new NoneFeatureConfiguration();
    public static final Codec<NoneFeatureConfiguration> CODEC = Codec.unit(INSTANCE);
}
