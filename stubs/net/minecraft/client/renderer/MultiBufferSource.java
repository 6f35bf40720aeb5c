// Stand-in for Minecraft's MultiBufferSource, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Batches vertices per render type and drops them when a batch ends: nothing is drawn. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, VertexSink> open = new HashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return open.computeIfAbsent(type, t -> new VertexSink());
        }

        public void endBatch() {
            open.clear();
        }

        public void endBatch(RenderType type) {
            open.remove(type);
        }
    }

    /** Takes vertices and drops them. */
    final class VertexSink implements VertexConsumer {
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
