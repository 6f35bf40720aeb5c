// Stand-in for Minecraft's DynamicTexture, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

/** A texture over an in-memory image; upload does nothing. */
public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
    }

    public DynamicTexture(int width, int height, boolean calloc) {
        this(new NativeImage(width, height, calloc));
    }

    public NativeImage getPixels() {
        return pixels;
    }

    public void upload() {
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
    }
}
