/*
 * Renderer for the halo ghost entity that draws nothing for it. Its texture lookup still reports
 * the halo's outer ring texture.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.entity.HaloGhostEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class HaloGhostRenderer extends EntityRenderer<HaloGhostEntity> {

    public HaloGhostRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    // Draws nothing.
    @Override
    public void render(HaloGhostEntity ghost, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight) {
    }

    @Override
    public ResourceLocation getTextureLocation(HaloGhostEntity ghost) {
        // The outer halo texture, reported even though render emits no geometry.
        return HaloGeometry.OUTER_TEXTURE;
    }
}
