// Stand-in for Minecraft's LivingEntityRenderer, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

/** Living-entity renderer: a model plus layers; drawing draws nothing. */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>>
        extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    /** Stand-in helper: the layers added so far. */
    public List<RenderLayer<T, M>> layers() {
        return layers;
    }

    @Override
    public M getModel() {
        return model;
    }

    protected RenderType getRenderType(T entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        if (translucent) {
            return RenderType.entityTranslucent(getTextureLocation(entity));
        }
        if (bodyVisible) {
            return RenderType.entityCutoutNoCull(getTextureLocation(entity));
        }
        return null;
    }

    /** Turns the body to face its yaw; during an auto spin attack it lies along its pitch and spins. */
    protected void setupRotations(T entity, PoseStack poseStack, float ageInTicks, float rotationYaw,
                                  float partialTick, float scale) {
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - rotationYaw));
        if (entity.isAutoSpinAttack()) {
            poseStack.mulPose(Axis.XP.rotationDegrees(-90.0F - entity.getXRot()));
            poseStack.mulPose(Axis.YP.rotationDegrees((entity.tickCount + partialTick) * -75.0F));
        }
    }
}
