// Stand-in for Minecraft's PaintingVariant, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.decoration;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

/** Size in blocks and the texture of a painting. */
public record PaintingVariant(int width, int height, ResourceLocation assetId) {
    /** A painting_variant data file: width and height in blocks (1 to 16) and asset_id. */
    public static final Codec<PaintingVariant> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.intRange(1, 16).fieldOf("width").forGetter(PaintingVariant::width),
            Codec.intRange(1, 16).fieldOf("height").forGetter(PaintingVariant::height),
            ResourceLocation.CODEC.fieldOf("asset_id").forGetter(PaintingVariant::assetId)
    ).apply(instance, PaintingVariant::new));
}
