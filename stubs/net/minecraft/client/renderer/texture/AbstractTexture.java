// Stand-in for Minecraft's AbstractTexture, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.renderer.texture;

/** A GPU texture; filtering and closing do nothing here. */
public abstract class AbstractTexture implements AutoCloseable {
    public void setFilter(boolean blur, boolean mipmap) {
    }

    @Override
    public void close() {
    }
}
