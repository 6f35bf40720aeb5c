// Stand-in for Minecraft's BufferBuilder, written from CryCraft's calls; not the real Minecraft.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.MultiBufferSource;

/** Counts the vertices begun; their attributes are dropped. */
public class BufferBuilder extends MultiBufferSource.VertexSink {
    private int vertices;

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertices++;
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
