// Stand-in for Minecraft's PlayerSkin, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation texture) {
    /** The two player model shapes. */
    public enum Model {
        SLIM, WIDE
    }
}
