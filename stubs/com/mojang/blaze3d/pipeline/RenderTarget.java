// Stand-in for Minecraft's RenderTarget, written from CryCraft's calls; not the real Minecraft.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int width;
    public int height;
    public int frameBufferId;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void bindWrite(boolean setViewport) {
    }
}
