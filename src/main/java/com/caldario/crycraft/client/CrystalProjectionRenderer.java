/*
 * Draws the crystal projection entity as a player model at three-quarter scale, with no shadow.
 * Its texture is chosen from the entity's current action. A swirl layer and the spin-attack layer
 * are drawn on top. Outside the glowing case it uses a translucent, culled render type.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.entity.CrystalProjectionEntity;
import com.caldario.crycraft.entity.PhantomActions;

import javax.annotation.Nullable;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.layers.SpinAttackEffectLayer;
import net.minecraft.resources.ResourceLocation;

public class CrystalProjectionRenderer extends HumanoidMobRenderer<CrystalProjectionEntity, PlayerModel<CrystalProjectionEntity>> {
    /**
     * Applied to the model root on all three axes, which scales every child part with it.
     */
    private static final float SCALE = 0.75F;

    private static final ResourceLocation IDLE_FIGURE =
            texture("crystal_projection");
    private static final ResourceLocation GUST_FIGURE =
            texture("crystal_projection_gust");
    private static final ResourceLocation BLADE_FIGURE =
            texture("crystal_projection_blade");
    private static final ResourceLocation RIFT_FIGURE =
            texture("crystal_projection_rift");
    private static final ResourceLocation TRIDENTS_FIGURE =
            texture("crystal_projection_tridents");
    private static final ResourceLocation CORE_FIGURE =
            texture("crystal_projection_core");

    public CrystalProjectionRenderer(EntityRendererProvider.Context context) {
        super(context, new ScaledPlayerModel(context.bakeLayer(ModelLayers.PLAYER)), 0.0F);
        this.addLayer(new ProjectionSwirlLayer(this));
        // the spin layer is typed for a plain entity model, hence the raw cast
        this.addLayer((RenderLayer) new SpinAttackEffectLayer(this, context.getModelSet()));
    }

    /**
     * Builds crycraft:textures/entity/<name>.png.
     */
    private static ResourceLocation texture(String name) {
        return ResourceLocation.fromNamespaceAndPath("crycraft",
                "textures/entity/" + name + ".png");
    }

    @Override
    protected RenderType getRenderType(CrystalProjectionEntity entity, boolean visible, boolean translucent, boolean glowing) {
        // When glowing, the superclass chooses the type with the glowing flag forced; otherwise
        // the visible flag is ignored and the figure is always drawn translucent.
        if (glowing) {
            return super.getRenderType(entity, visible, translucent, true);
        }
        return net.minecraft.client.renderer.RenderType.entityTranslucentCull(getTextureLocation(entity));
    }

    @Override
    public ResourceLocation getTextureLocation(CrystalProjectionEntity entity) {
        return forAction(entity.action());
    }

    /**
     * A null action falls back to the idle figure. Two sets of action names share the same four
     * textures, such as DIAMOND_BLADE and BLADE. Because this switch expression has no default,
     * adding an enum constant without a case stops compilation.
     */
    @Nullable
    private static ResourceLocation forAction(@Nullable PhantomActions.Action action) {
        if (action == null) {
            return IDLE_FIGURE;
        }
        return switch (action) {
            case DIAMOND_BLADE -> BLADE_FIGURE;
            case BOW -> RIFT_FIGURE;
            case TRIDENT -> TRIDENTS_FIGURE;
            case EGG -> CORE_FIGURE;
            case GUST -> GUST_FIGURE;
            case BLADE -> BLADE_FIGURE;
            case RIFT -> RIFT_FIGURE;
            case TRIDENTS -> TRIDENTS_FIGURE;
            case CORE -> CORE_FIGURE;
        };
    }

    public static class ScaledPlayerModel extends PlayerModel<CrystalProjectionEntity> {
        private final ModelPart root;

        public ScaledPlayerModel(ModelPart root) {
            super(root, false);
            this.root = root;
        }

        /**
         * The scale is set after the superclass animation on every call, so it applies in every
         * frame no matter what the superclass sets.
         */
        @Override
        public void setupAnim(CrystalProjectionEntity entity, float limbSwing, float limbSwingAmount,
                              float ageInTicks, float netHeadYaw, float headPitch) {
            super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
            root.xScale = SCALE;
            root.yScale = SCALE;
            root.zScale = SCALE;
        }
    }
}
