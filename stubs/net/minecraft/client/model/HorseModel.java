// Stand-in for Minecraft's HorseModel, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** Mixin-facing model of a horse; no cubes are drawn. */
public class HorseModel<T extends LivingEntity> extends EntityModel<T> {
    private final ModelPart head;

    public HorseModel(ModelPart root) {
        this.head = root.getChild("head_parts");
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                          float headPitch) {
        head.yRot = netHeadYaw * ((float) Math.PI / 180.0F);
        head.xRot = headPitch * ((float) Math.PI / 180.0F);
    }

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
    }
}
