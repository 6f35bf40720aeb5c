package com.caldario.crycraft.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Re-routes an item's quads onto its own glint texture. The quads carry UVs inside the item's
 * sprite on the block atlas ({@code u0..u1}, {@code v0..v1}); the glint texture covers that sprite
 * alone, so each UV is remapped onto 0..1 before it is passed on. Everything else passes through
 * unchanged.
 */
public final class PolarizingGlintConsumer implements VertexConsumer {
    private final VertexConsumer delegate;
    private final float u0;
    private final float v0;
    private final float uSpan;
    private final float vSpan;

    public PolarizingGlintConsumer(VertexConsumer delegate, float u0, float u1, float v0, float v1) {
        this.delegate = delegate;
        this.u0 = u0;
        this.v0 = v0;
        this.uSpan = u1 - u0;
        this.vSpan = v1 - v0;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        delegate.addVertex(x, y, z);
        return this;
    }

    @Override
    public void addVertex(float x, float y, float z, int color, float u, float v, int packedOverlay,
                          int packedLight, float nx, float ny, float nz) {
        // Model quads arrive through this bulk call, so their UVs are remapped here as well.
        delegate.addVertex(x, y, z, color, remapU(u), remapV(v), packedOverlay, packedLight, nx, ny, nz);
    }

    @Override
    public VertexConsumer setColor(int r, int g, int b, int a) {
        delegate.setColor(r, g, b, a);
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        delegate.setUv(remapU(u), remapV(v));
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

    /**
     * The sprite's left edge maps to 0 and its right edge to 1; for example, with a sprite from
     * 0.25 to 0.5, u 0.375 becomes 0.5. A sprite with no width maps everything to 0.
     */
    private float remapU(float u) {
        return uSpan == 0.0F ? 0.0F : (u - u0) / uSpan;
    }

    /** The same remapping down the sprite's height. */
    private float remapV(float v) {
        return vSpan == 0.0F ? 0.0F : (v - v0) / vSpan;
    }
}
