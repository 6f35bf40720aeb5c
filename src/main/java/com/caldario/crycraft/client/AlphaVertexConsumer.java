package com.caldario.crycraft.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Passes every vertex on to a wrapped consumer with its alpha multiplied by a fixed fraction, so
 * geometry drawn through it fades without touching its colours. Every colour route is scaled: the
 * float and int {@code setColor} forms, the packed ARGB form and the bulk vertex call that model
 * quads arrive through.
 */
public final class AlphaVertexConsumer implements VertexConsumer {
    private final VertexConsumer delegate;
    private final float alpha;

    public AlphaVertexConsumer(VertexConsumer delegate, float alpha) {
        this.delegate = delegate;
        this.alpha = alpha;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        delegate.addVertex(x, y, z);
        return this;
    }

    @Override
    public void addVertex(float x, float y, float z, int color, float u, float v, int packedOverlay,
                          int packedLight, float nx, float ny, float nz) {
        // Model quads come through here with the colour already packed, so the alpha byte is
        // scaled before it goes on.
        delegate.addVertex(x, y, z, scaleArgb(color), u, v, packedOverlay, packedLight, nx, ny, nz);
    }

    @Override
    public VertexConsumer setColor(int r, int g, int b, int a) {
        // For example, 255 at a fraction of 0.5 becomes 128.
        delegate.setColor(r, g, b, scaleChannel(a));
        return this;
    }

    @Override
    public VertexConsumer setColor(float r, float g, float b, float a) {
        // Kept as floats, so 1.0 at a fraction of 0.5 goes on as exactly 0.5.
        delegate.setColor(r, g, b, a * alpha);
        return this;
    }

    @Override
    public VertexConsumer setColor(int argb) {
        delegate.setColor(scaleArgb(argb));
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        delegate.setUv(u, v);
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        delegate.setUv1(u, v);
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        delegate.setUv2(u, v);
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        delegate.setNormal(x, y, z);
        return this;
    }

    /** One 0–255 channel times the fraction, rounded and kept inside 0..255. */
    private int scaleChannel(int channel) {
        return Math.max(0, Math.min(255, Math.round(channel * alpha)));
    }

    /** The packed colour with only its top byte scaled; red, green and blue are kept. */
    private int scaleArgb(int argb) {
        return scaleChannel(argb >>> 24 & 0xFF) << 24 | argb & 0xFFFFFF;
    }
}
