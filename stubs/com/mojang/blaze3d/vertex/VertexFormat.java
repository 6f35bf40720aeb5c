// Stand-in for Minecraft's VertexFormat, written from CryCraft's calls; not the real Minecraft.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final int vertexSize;

    public VertexFormat(int vertexSize) {
        this.vertexSize = vertexSize;
    }

    public int getVertexSize() {
        return vertexSize;
    }

    public enum Mode {
        LINES,
        DEBUG_LINES,
        TRIANGLES,
        QUADS
    }
}
