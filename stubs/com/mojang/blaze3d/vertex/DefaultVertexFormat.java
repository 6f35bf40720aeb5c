// Stand-in for Minecraft's DefaultVertexFormat, written from CryCraft's calls; not the real Minecraft.
package com.mojang.blaze3d.vertex;

/** Vertex layouts by their size in bytes. */
public class DefaultVertexFormat {
    /** Position 12 + colour 4 + uv 8 + light 4 + normal 4. */
    public static final VertexFormat BLOCK = new VertexFormat(32);
    public static final VertexFormat POSITION_TEX = new VertexFormat(20);
    public static final VertexFormat POSITION_COLOR = new VertexFormat(16);
    public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat(20);
    public static final VertexFormat POSITION_COLOR_TEX_LIGHTMAP = new VertexFormat(28);
}
