/*
 * Renders the wandering seeker with the vanilla wandering trader model and its own texture. It
 * adds a worn head-item layer and the crossed-arms held-item layer.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.entity.WanderingSeekerEntity;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.CrossedArmsItemLayer;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.resources.ResourceLocation;

public class WanderingSeekerRenderer extends MobRenderer<WanderingSeekerEntity, VillagerModel<WanderingSeekerEntity>> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("crycraft", "textures/entity/wandering_seeker.png");

    public WanderingSeekerRenderer(EntityRendererProvider.Context context) {
        // The villager model is baked from the wandering trader layer; 0.5F is the shadow radius.
        super(context, new VillagerModel<>(context.bakeLayer(ModelLayers.WANDERING_TRADER)), 0.5F);
        addLayer(new CustomHeadLayer<>(this, context.getModelSet(), context.getItemInHandRenderer()));
        addLayer(new CrossedArmsItemLayer<>(this, context.getItemInHandRenderer()));
    }

    @Override
    public ResourceLocation getTextureLocation(WanderingSeekerEntity entity) {
        // Every seeker uses the same texture, whatever its state.
        return TEXTURE;
    }
}
