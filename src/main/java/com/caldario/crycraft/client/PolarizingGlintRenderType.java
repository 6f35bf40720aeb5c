/*
 * Supplies the RenderType that draws an item's polarizing glint with a texture from
 * PolarizingGlintTexture. It returns null when a shader pack is active, the stack is empty, there
 * is no effect, TaczCompat matches the stack, or no texture is produced. RenderTypes are cached
 * per texture and blend mode in a 256-entry access-ordered LRU map. The cache is emptied whenever
 * the shader pack state changes.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.item.PolarizingStyle;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class PolarizingGlintRenderType {
    private static final int MAX_CACHE = 256;
    private static final Map<Key, RenderType> CACHE = new LinkedHashMap<>(MAX_CACHE, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Key, RenderType> eldest) {
            return size() > MAX_CACHE;
        }
    };
    /**
     * Starts false, so the first call with a shader pack active also clears the cache.
     */
    private static boolean lastShaderPack;

    /**
     * Colour becomes src*(1-dst)+dst, a screen blend that only brightens. Source factor ZERO with
     * destination ONE leaves destination alpha untouched. The teardown restores the default blend
     * function.
     */
    private static final RenderStateShard.TransparencyStateShard SCREEN_TRANSPARENCY =
            new RenderStateShard.TransparencyStateShard("crycraft_polarizing_glint_screen",
                    () -> {
                        RenderSystem.enableBlend();
                        RenderSystem.blendFuncSeparate(
                                GlStateManager.SourceFactor.ONE_MINUS_DST_COLOR,
                                GlStateManager.DestFactor.ONE,
                                GlStateManager.SourceFactor.ZERO,
                                GlStateManager.DestFactor.ONE);
                    },
                    () -> {
                        RenderSystem.disableBlend();
                        RenderSystem.defaultBlendFunc();
                    });

    private PolarizingGlintRenderType() {
    }

    public static RenderType prepare(ItemStack stack, PolarizingStyle style,
                                      float u0, float u1,
                                      float v0, float v1) {
        boolean shaders = PolarizingShaderCompat.shaderPackActive();
        // Types built under the other shader pack state are dropped rather than reused.
        if (shaders != lastShaderPack) {
            lastShaderPack = shaders;
            CACHE.clear();
        }
        if (shaders) return null;
        if (stack.isEmpty() || style == null || style.effect() == null) return null;
        if (TaczCompat.isTacz(stack)) return null;
        ResourceLocation texture = PolarizingGlintTexture.of(stack, style);
        if (texture == null) return null;
        PolarizingAtlas.Blend blend = PolarizingEffectSheets.blend(style.effect());
        Key key = new Key(texture, blend);
        // The name carries only the texture's hash, but cache entries are told apart by the full
        // Key. The glint shader samples the texture without blur or mipmaps. LEQUAL depth lets the
        // glint pass on top of the item's already-drawn surface, with no depth writes and no face
        // culling.
        return CACHE.computeIfAbsent(key, ignored -> RenderType.create(
                "crycraft_polarizing_glint_world_" + Integer.toHexString(texture.hashCode()),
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
                                : RenderStateShard.TRANSLUCENT_TRANSPARENCY)
                        .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                        .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                        .setCullState(RenderStateShard.NO_CULL)
                        .createCompositeState(false)));
    }

    /**
     * Texture and blend together decide the transparency state, so both are part of the key.
     */
    private record Key(ResourceLocation texture, PolarizingAtlas.Blend blend) {
    }
}
