package com.caldario.crycraft.client;

import com.caldario.crycraft.entity.TrueFlameProjectileEntity;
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
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Draws a thrown True Flame as its item, enlarged to the projectile's size, turning as it flies and
 * lit at full brightness like the fire it is. The flame trail is particles the entity spawns
 * itself.
 */
@OnlyIn(Dist.CLIENT)
public class TrueFlameRenderer extends EntityRenderer<TrueFlameProjectileEntity> {
    /** Scale of the item; the projectile is 0.95 blocks wide. */
    private static final float SCALE = 1.6F;
    /** Degrees turned per tick: a full turn every 20 ticks. */
    private static final float SPIN_PER_TICK = 18.0F;
    /** Block light 15 and sky light 15 packed. */

    public TrueFlameRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(TrueFlameProjectileEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
        ItemStack shown = entity.getItem();
        // An entity that has lost its item draws nothing of its own.
        if (!shown.isEmpty()) {
            poseStack.pushPose();
            // The entity's position is the bottom of its box, so the item is lifted to the box's
            // centre before it is turned.
            poseStack.translate(0.0D, entity.getBbHeight() * 0.5D, 0.0D);
            poseStack.mulPose(Axis.YP.rotationDegrees((entity.tickCount + partialTick) * SPIN_PER_TICK));
            poseStack.scale(SCALE, SCALE, SCALE);
            // The entity id as the seed keeps any random model choice fixed for this projectile.
            Minecraft.getInstance().getItemRenderer().renderStatic(shown, ItemDisplayContext.GROUND,
                    LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, poseStack, buffers, entity.level(), entity.getId());
            poseStack.popPose();
        }
        super.render(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(TrueFlameProjectileEntity entity) {
        // Required by EntityRenderer; the item is drawn from the block atlas.
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
