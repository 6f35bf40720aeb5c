/*
 * Builds and caches armour glint render types keyed by texture and blend mode. The effect overload
 * maps a PolarizingEffect to a blend through PolarizingEffectSheets and then uses the same cache.
 * Each type draws position-and-texture quads with the glint shader over the texture and picks the
 * screen or additive blend shard from the blend. It also scales the model view during the draw and
 * writes colour only, without culling.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.item.PolarizingEffect;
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
 * Armour glint render types: a glint-shader layer over the given texture,
 * drawn with a blend that only adds colour, colour-only writes and no
 * culling.
 */
public final class PolarizingArmorGlintRenderType {
    // Access-ordered cache that drops the least recently used render type
    // once it grows past MAX_CACHE entries.
    private static final int MAX_CACHE = 128;
    /**
     * Access order, the third constructor argument, makes a computeIfAbsent hit move its entry to
     * the end, so eviction drops the one used longest ago.
     */
    private static final Map<Key, RenderType> CACHE = new LinkedHashMap<>(MAX_CACHE, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Key, RenderType> eldest) {
            // An evicted key gets a fresh RenderType with the same name the next time it is
            // requested.
            return size() > MAX_CACHE;
        }
    };

    /** Scales the model view very slightly while the glint layer is drawn. */
    private static final RenderStateShard.LayeringStateShard ARMOR_GLINT_LAYERING =
            new RenderStateShard.LayeringStateShard(
                    "crycraft_polarizing_armor_glint_layering",
                    () -> {
                        Matrix4fStack modelViewStack = RenderSystem.getModelViewStack();
                        modelViewStack.pushMatrix();
                        // Shrinking by 0.999735 about the view origin pulls the layer a hair
                        // toward the camera so it does not depth-fight the armour beneath.
                        modelViewStack.scale(0.999735F, 0.999735F, 0.999735F);
                        RenderSystem.applyModelViewMatrix();
                    },
                    () -> {
                        // Pops the matrix pushed in setup; setup and clear run around each draw,
                        // so the stack stays balanced.
                        Matrix4fStack modelViewStack = RenderSystem.getModelViewStack();
                        modelViewStack.popMatrix();
                        RenderSystem.applyModelViewMatrix();
                    }
            );

    private static final RenderStateShard.TransparencyStateShard ARMOR_GLINT_TRANSPARENCY =
            new RenderStateShard.TransparencyStateShard(
                    "crycraft_polarizing_armor_glint",
                    () -> {
                        RenderSystem.enableBlend();
                        // Colour = src × src + dst, alpha = dst: a source of 0.5 over 0.2 gives
                        // 0.5 × 0.5 + 0.2 = 0.45, and destination alpha is kept.
                        RenderSystem.blendFuncSeparate(
                                GlStateManager.SourceFactor.SRC_COLOR,
                                GlStateManager.DestFactor.ONE,
                                GlStateManager.SourceFactor.ZERO,
                                GlStateManager.DestFactor.ONE);
                    },
                    () -> {
                        // Restores the default blend so later draws are unaffected.
                        RenderSystem.disableBlend();
                        RenderSystem.defaultBlendFunc();
                    }
            );

    /** Screen-style blend: the source is weighted by one minus the
     *  destination colour and added on top. */
    private static final RenderStateShard.TransparencyStateShard SCREEN_TRANSPARENCY =
            new RenderStateShard.TransparencyStateShard(
                    "crycraft_polarizing_armor_glint_screen",
                    () -> {
                        RenderSystem.enableBlend();
                        // Colour = src × (1 − dst) + dst: 0.5 over 0.2 gives 0.5 × 0.8 + 0.2 =
                        // 0.6, never above 1 for inputs in 0..1, and destination alpha is kept.
                        RenderSystem.blendFuncSeparate(
                                GlStateManager.SourceFactor.ONE_MINUS_DST_COLOR,
                                GlStateManager.DestFactor.ONE,
                                GlStateManager.SourceFactor.ZERO,
                                GlStateManager.DestFactor.ONE);
                    },
                    () -> {
                        RenderSystem.disableBlend();
                        RenderSystem.defaultBlendFunc();
                    }
            );

    private PolarizingArmorGlintRenderType() {
    }

    /**
     * Resolves the effect to a blend, then shares the texture-and-blend cache with the other
     * overload.
     */
    public static RenderType of(ResourceLocation texture, PolarizingEffect effect) {
        return of(texture, PolarizingEffectSheets.blend(effect));
    }

    public static RenderType of(ResourceLocation texture, PolarizingAtlas.Blend blend) {
        // A null texture yields null rather than a render type, and nothing is cached for it.
        if (texture == null) {
            return null;
        }
        Key key = new Key(texture, blend);
        // The name uses only the texture's hash, so both blends of one texture share a name; 1536
        // is the buffer size, the two false flags turn off crumbling and upload sorting, and any
        // blend other than SCREEN, null included, takes the additive shard.
        return CACHE.computeIfAbsent(key, k -> RenderType.create(
                "crycraft_polarizing_armor_glint_" + Integer.toHexString(texture.hashCode()),
                DefaultVertexFormat.POSITION_TEX,
                VertexFormat.Mode.QUADS,
                1536,
                false,
                false,
                RenderType.CompositeState.builder()
                        .setShaderState(RenderStateShard.RENDERTYPE_GLINT_SHADER)
                        .setTextureState(new RenderStateShard.TextureStateShard(texture, false, false))
                        .setTransparencyState(blend == PolarizingAtlas.Blend.SCREEN
                                ? SCREEN_TRANSPARENCY
                                : ARMOR_GLINT_TRANSPARENCY)
                        .setLayeringState(ARMOR_GLINT_LAYERING)
                        .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                        .setCullState(RenderStateShard.NO_CULL)
                        .createCompositeState(false)));
    }

    /**
     * Record equality on texture and blend is what lets a repeated request hit the cache.
     */
    private record Key(ResourceLocation texture, PolarizingAtlas.Blend blend) {
    }
}
