// Stand-in for Minecraft's MultiBufferSource, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Hands every render type the same vertex sink: nothing is drawn. */
    class BufferSource implements MultiBufferSource {
        private static final VertexSink SINK = new VertexSink();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return SINK;
        }

        public void endBatch() {
        }

        public void endBatch(RenderType type) {
        }
    }

    /** Takes vertices and drops them. */
    class VertexSink implements VertexConsumer {
        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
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
    }
}
