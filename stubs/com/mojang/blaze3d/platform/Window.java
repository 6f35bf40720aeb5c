// Stand-in for Minecraft's Window, written from CryCraft's calls; not the real Minecraft.
package com.mojang.blaze3d.platform;

public class Window {
    private int width;
    private int height;
    private double guiScale = 1.0D;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / guiScale);
    }
}
