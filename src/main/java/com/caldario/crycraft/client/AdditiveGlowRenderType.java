package com.caldario.crycraft.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

/**
 * One shared render type for self-lit effects: untextured triangles whose colour is added onto
 * what is already drawn. Alpha is the brightness contribution and the colour is the RGB added, so
 * overlapping glow only ever brightens. Vertices carry position and colour only, three per
 * triangle, or two per line through {@link #lines()}. It is depth-tested but writes no depth, so
 * glow shows against the world without hiding what lies behind it, and it is not culled, so each
 * face shows from both sides.
 */
public final class AdditiveGlowRenderType {
    /** Colour becomes src × srcAlpha + dst; destination alpha is kept. */
    private static final RenderStateShard.TransparencyStateShard ADDITIVE_TRANSPARENCY =
            new RenderStateShard.TransparencyStateShard("crycraft_additive_glow",
                    () -> {
                        RenderSystem.enableBlend();
                        RenderSystem.blendFuncSeparate(
                                GlStateManager.SourceFactor.SRC_ALPHA,
                                GlStateManager.DestFactor.ONE,
                                GlStateManager.SourceFactor.ZERO,
                                GlStateManager.DestFactor.ONE);
                    },
                    () -> {
                        // Restores default blending for whatever renders next.
                        RenderSystem.disableBlend();
                        RenderSystem.defaultBlendFunc();
                    });

    /**
     * The buffer is large because single callers emit thousands of triangles per frame (the wind
     * cyclone alone draws 960 planks of three crossed quads).
     */
    private static final RenderType GLOW = create("crycraft_additive_glow", VertexFormat.Mode.TRIANGLES);

    /** The same additive state for thin lines, two vertices per line. */
    private static final RenderType LINES = create("crycraft_additive_glow_lines", VertexFormat.Mode.DEBUG_LINES);

    private static RenderType create(String name, VertexFormat.Mode mode) {
        return RenderType.create(
                name,
                DefaultVertexFormat.POSITION_COLOR,
                mode,
                262144,
                false,
                false,
                RenderType.CompositeState.builder()
                        .setShaderState(RenderStateShard.POSITION_COLOR_SHADER)
                        .setTransparencyState(ADDITIVE_TRANSPARENCY)
                        .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                        .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                        .setCullState(RenderStateShard.NO_CULL)
                        .createCompositeState(false));
    }

    private AdditiveGlowRenderType() {
    }

    /** The shared additive glow type; the same instance on every call, so draws batch together. */
    public static RenderType glow() {
        return GLOW;
    }

    /** The additive glow for line pairs; the same instance on every call. */
    public static RenderType lines() {
        return LINES;
    }
}
