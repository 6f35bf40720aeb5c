// Stand-in for Minecraft's ModelResourceLocation, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public record ModelResourceLocation(ResourceLocation id, String variant) {
}
