package com.caldario.crycraft.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4fStack;

/**
 * Builds (and caches) the {@link RenderType} that draws a glint band on a tacz
 * gun-model part, parameterized by the part's texture {@link ResourceLocation}.
 * The facts that decide <i>whether</i> to call it live in {@link TaczGlintContext}.
 */
public final class TaczGlintRenderType {

    /**
     * At most 128 types are kept. Beyond that the least recently used one is dropped and rebuilt
     * if asked for again.
     */
    private static final int MAX_CACHE = 128;
    // Access-ordered, so the least recently used type is dropped once the cache is full.
    private static final Map<Key, RenderType> CACHE = new LinkedHashMap<Key, RenderType>(MAX_CACHE, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Key, RenderType> eldest) {
            return size() > MAX_CACHE;
        }
    };

    // Shrinks the model view slightly, as the vanilla glint layering does, so the glint
    // does not z-fight with the surface under it.
    //
    // Exception: when previewing, the scale is skipped so the bands sit exactly on the
    // part's geometry.
    private static final RenderStateShard.LayeringStateShard LAYERING = new RenderStateShard.LayeringStateShard(
            "crycraft_tacz_glint_layering",
            () -> {
                Matrix4fStack m = RenderSystem.getModelViewStack();
                m.pushMatrix();
                // The scale follows TaczGlintContext.preview() on this thread at the moment the
                // type is set up, not the preview flag in the cache key.
                if (!TaczGlintContext.preview()) {
                    m.scale(0.999735f, 0.999735f, 0.999735f);
                }
                RenderSystem.applyModelViewMatrix();
            },
            () -> {
                Matrix4fStack m = RenderSystem.getModelViewStack();
                // Pops the matrix pushed in setup. The two must stay paired or the model view
                // stack is left one level off.
                m.popMatrix();
                RenderSystem.applyModelViewMatrix();
            });

    // Additive blend: the colour adds src * src onto the destination, so the band overlays
    // the texture's structure instead of occluding it. The destination alpha is kept as is.
    private static final RenderStateShard.TransparencyStateShard ADDITIVE = new RenderStateShard.TransparencyStateShard(
            "crycraft_tacz_glint_additive",
            () -> {
                RenderSystem.enableBlend();
                RenderSystem.blendFuncSeparate(
                        GlStateManager.SourceFactor.SRC_COLOR, GlStateManager.DestFactor.ONE,
                        GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE);
            },
            () -> {
                // Restores the default blend so the next render type starts from the usual state.
                RenderSystem.disableBlend();
                RenderSystem.defaultBlendFunc();
            });

    private TaczGlintRenderType() {}

    /**
     * The glint {@link RenderType} bound to {@code albedo}, with additive blend, the
     * {@link #LAYERING} scale and less-or-equal depth testing, or {@code null} when
     * {@code albedo} is {@code null}. {@code preview} skips the {@link #LAYERING} scale
     * and is part of the cache {@link Key}, so preview and non-preview types are cached
     * separately.
     */
    public static RenderType of(ResourceLocation albedo, boolean preview) {
        // Callers get null for a null texture and must check for it.
        if (albedo == null) return null;
        Key key = new Key(albedo, preview);
        return CACHE.computeIfAbsent(key, TaczGlintRenderType::create);
    }

    private static RenderType create(Key key) {
        ResourceLocation albedo = key.albedo();
        boolean preview = key.preview();

        return RenderType.create(
                "crycraft_tacz_glint_" + Integer.toHexString(albedo.hashCode()) + (preview ? "_preview" : ""),
                DefaultVertexFormat.POSITION_TEX,
                VertexFormat.Mode.QUADS,
                1536,            // vanilla glint buffer size
                false, false,    // affectsCrumbling, sortOnUpload
                RenderType.CompositeState.builder()
                        .setShaderState(RenderStateShard.RENDERTYPE_GLINT_SHADER)
                        .setTextureState(new RenderStateShard.TextureStateShard(albedo, false, false))
                        .setTransparencyState(ADDITIVE)
                        .setLayeringState(LAYERING)
                        // LEQUAL lets the band paint over the part it is drawn on.
                        .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                        .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                        .setCullState(RenderStateShard.NO_CULL)
                        .createCompositeState(false));
    }

    private record Key(ResourceLocation albedo, boolean preview) {}
}
