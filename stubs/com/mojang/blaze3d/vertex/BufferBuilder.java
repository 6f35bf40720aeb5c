// Stand-in for Minecraft's BufferBuilder, written from CryCraft's calls; not the real Minecraft.
package com.mojang.blaze3d.vertex;

/** Counts the vertices begun; their attributes are dropped. */
public class BufferBuilder implements VertexConsumer {
    private int vertices;

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertices++;
        return this;
    }

    @Override
    public VertexConsumer setColor(int r, int g, int b, int a) {
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        return this;
    }

    /** The built mesh; a builder given no vertex has nothing to build. */
    public MeshData buildOrThrow() {
        if (vertices == 0) {
            throw new IllegalStateException("BufferBuilder was empty");
        }
        return new MeshData(vertices);
    }
}
