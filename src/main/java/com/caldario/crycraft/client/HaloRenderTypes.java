package com.caldario.crycraft.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * The halo ring render type: textured, coloured, lit quads (position, colour, UV, light, as text is
 * written) blended translucently. It tests depth so blocks and bodies in front hide the ring, but
 * writes none, so the ring's transparent texels never cut holes in what is drawn after it. No
 * culling, so both windings show.
 */
public final class HaloRenderTypes {
    /** One render type per ring texture; only a few textures exist, so it is never evicted. */
    private static final Map<ResourceLocation, RenderType> BY_TEXTURE = new HashMap<>();

    private HaloRenderTypes() {
    }

    public static RenderType halo(ResourceLocation texture) {
        return BY_TEXTURE.computeIfAbsent(texture, t -> RenderType.create(
                "crycraft_halo",
                DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP,
                VertexFormat.Mode.QUADS,
                1536,
                false,
                true,
                RenderType.CompositeState.builder()
                        .setShaderState(RenderStateShard.RENDERTYPE_TEXT_SHADER)
                        .setTextureState(new RenderStateShard.TextureStateShard(t, false, false))
                        .setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY)
                        .setLightmapState(RenderStateShard.LIGHTMAP)
                        .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                        .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                        .setCullState(RenderStateShard.NO_CULL)
                        .createCompositeState(false)));
    }
}
