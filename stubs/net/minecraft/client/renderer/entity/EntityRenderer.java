// Stand-in for Minecraft's EntityRenderer, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** Base entity renderer: keeps its shadow radius; drawing draws nothing. */
public abstract class EntityRenderer<T extends Entity> {
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    /** Visible when the entity's box (inflated slightly) meets the view frustum. */
    public boolean shouldRender(T entity, Frustum frustum, double camX, double camY, double camZ) {
        return frustum.isVisible(entity.getBoundingBox().inflate(0.5D));
    }

    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
    }

    public abstract ResourceLocation getTextureLocation(T entity);
}
