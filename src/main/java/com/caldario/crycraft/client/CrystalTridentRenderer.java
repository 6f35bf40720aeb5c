package com.caldario.crycraft.client;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.entity.PrismTridentEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Draws a flying Prism Trident as the prism trident item, pointed along its flight. Prism copies,
 * drift clones and phantom throws are drawn see-through and full-bright, so they read as images
 * of the real trident; an ordinary throw is solid and lit by the world.
 */
@OnlyIn(Dist.CLIENT)
public class CrystalTridentRenderer extends EntityRenderer<PrismTridentEntity> {
    /** Scale of the item model. */
    private static final float SCALE = 1.5F;
    /** Opacity of copies and phantom throws. */
    private static final float GHOST_ALPHA = 0.55F;
    /**
     * The item sprite runs from its handle at the bottom left to its tip at the top right, so it is
     * turned back by 45 degrees to lie along the flight.
     */
    private static final float SPRITE_DIAGONAL = 45.0F;
    /** Block light 15 and sky light 15 packed. */

    /** Created on first draw, once the item registry is filled. */
    private ItemStack shown;

    public CrystalTridentRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(PrismTridentEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
        if (shown == null) {
            shown = new ItemStack(CryCraftMod.PRISM_TRIDENT.get());
        }
        boolean ghost = entity.getCopy() != PrismTridentEntity.COPY_NONE || entity.isPhantomThrow();

        poseStack.pushPose();
        // Yaw turns local +X onto the horizontal heading and pitch tilts it up or down, both
        // interpolated between ticks; then the sprite's diagonal is laid onto +X.
        float yaw = Mth.lerp(partialTick, entity.yRotO, entity.getYRot());
        float pitch = Mth.lerp(partialTick, entity.xRotO, entity.getXRot());
        poseStack.mulPose(Axis.YP.rotationDegrees(yaw - 90.0F));
        poseStack.mulPose(Axis.ZP.rotationDegrees(pitch - SPRITE_DIAGONAL));
        poseStack.scale(SCALE, SCALE, SCALE);

        // Copies go through a buffer source whose consumers scale every vertex's alpha.
        MultiBufferSource target = ghost
                ? type -> new AlphaVertexConsumer(buffers.getBuffer(type), GHOST_ALPHA)
                : buffers;
        Minecraft.getInstance().getItemRenderer().renderStatic(shown, ItemDisplayContext.NONE,
                ghost ? LightTexture.FULL_BRIGHT : packedLight, OverlayTexture.NO_OVERLAY, poseStack, target,
                entity.level(), entity.getId());
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(PrismTridentEntity entity) {
        // Required by EntityRenderer; the item is drawn from the block atlas.
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
