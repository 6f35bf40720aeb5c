// Stand-in for Minecraft's PaintingVariant, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.decoration;

import net.minecraft.resources.ResourceLocation;

/** Size in blocks and the texture of a painting. */
public record PaintingVariant(int width, int height, ResourceLocation assetId) {
}
