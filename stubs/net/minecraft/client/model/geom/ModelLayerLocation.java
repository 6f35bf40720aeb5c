// Stand-in for Minecraft's ModelLayerLocation, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public record ModelLayerLocation(ResourceLocation model, String layer) {
}
