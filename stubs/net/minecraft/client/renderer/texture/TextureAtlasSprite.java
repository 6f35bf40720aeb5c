// Stand-in for Minecraft's TextureAtlasSprite, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A region of an atlas, given by its UV bounds. */
public class TextureAtlasSprite {
    private final ResourceLocation atlasLocation;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;

    public TextureAtlasSprite(ResourceLocation atlasLocation, float u0, float u1, float v0, float v1) {
        this.atlasLocation = atlasLocation;
        this.u0 = u0;
        this.u1 = u1;
        this.v0 = v0;
        this.v1 = v1;
    }

    public ResourceLocation atlasLocation() {
        return atlasLocation;
    }

    public float getU0() {
        return u0;
    }

    public float getU1() {
        return u1;
    }

    public float getV0() {
        return v0;
    }

    public float getV1() {
        return v1;
    }
}
