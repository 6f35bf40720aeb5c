// Stand-in for Minecraft's EntityModel, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    protected EntityModel() {
    }

    public abstract void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                                   float netHeadYaw, float headPitch);

    public abstract void renderToBuffer(PoseStack pose, VertexConsumer buffer, int packedLight, int packedOverlay,
                                        int color);

    public final void renderToBuffer(PoseStack pose, VertexConsumer buffer, int packedLight, int packedOverlay) {
        renderToBuffer(pose, buffer, packedLight, packedOverlay, -1);
    }
}
