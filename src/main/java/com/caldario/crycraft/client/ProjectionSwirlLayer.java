/*
 * Adds the vanilla energy-swirl overlay to crystal projection entities, drawing the swirl texture
 * on their own player model. The inherited layer asks this class for the texture, the model and a
 * time-based horizontal texture offset.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.entity.CrystalProjectionEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EnergySwirlLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Energy swirl drawn over crystal projections.
 */
public class ProjectionSwirlLayer extends EnergySwirlLayer<CrystalProjectionEntity, PlayerModel<CrystalProjectionEntity>> {

    private static final ResourceLocation SWIRL =
            ResourceLocation.fromNamespaceAndPath("crycraft", "textures/entity/crystal_projection_swirl.png");

    private static final float OFFSET_SPEED = 0.02f;
    private static final float OFFSET_REACH = 3f;
    private static final int TINT = 0xFFFFFFFF;

    public ProjectionSwirlLayer(RenderLayerParent<CrystalProjectionEntity,
            PlayerModel<CrystalProjectionEntity>> renderer) {
        super(renderer);
    }

    @Override
    protected float xOffset(float age) {
        // The offset swings between −3 and 3 on a cosine, one full swing every 2π / 0.02 ≈ 314 age
        // units.
        return Mth.cos(age * OFFSET_SPEED) * OFFSET_REACH;
    }

    @Override
    protected ResourceLocation getTextureLocation() {
        return SWIRL;
    }

    @Override
    protected EntityModel<CrystalProjectionEntity> model() {
        // Reusing the parent model keeps the swirl in the same pose as the body it covers.
        return getParentModel();
    }
}
