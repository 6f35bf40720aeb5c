// Stand-in for Minecraft's Tesselator, written from CryCraft's calls; not the real Minecraft.
package com.mojang.blaze3d.vertex;

/** Hands out builders for immediate draws. */
public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();

    public static Tesselator getInstance() {
        return INSTANCE;
    }

    public BufferBuilder begin(VertexFormat.Mode mode, VertexFormat format) {
        return new BufferBuilder();
    }
}
