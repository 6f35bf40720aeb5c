// Stand-in for Minecraft's Window, written from CryCraft's calls; not the real Minecraft.
package com.mojang.blaze3d.platform;

/** The window at a GUI scale of 1: the scaled size is the window size. */
public class Window {
    private final int width;
    private final int height;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getGuiScaledWidth() {
        return width;
    }

    public int getGuiScaledHeight() {
        return height;
    }
}
