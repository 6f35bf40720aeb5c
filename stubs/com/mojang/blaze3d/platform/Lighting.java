// Stand-in for Minecraft's Lighting, written from CryCraft's calls; not the real Minecraft.
package com.mojang.blaze3d.platform;

public class Lighting {
    public static void setupForFlatItems() {
    }

    public static void setupFor3DItems() {
    }
}
