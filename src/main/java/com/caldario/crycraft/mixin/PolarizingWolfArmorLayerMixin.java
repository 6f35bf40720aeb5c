/*
 * Draws a glint pass over a wolf's body armor after WolfArmorLayer.render returns. The armor must
 * be a canine AnimalArmorItem whose polarizing style has an effect. The glint texture is derived
 * from the armor item's texture and paired with the effect's blend into a render type, and the
 * layer's shadowed wolf model is rendered into it. Each null from those helpers ends the pass
 * early, so no partial glint is drawn.
 */
package com.caldario.crycraft.mixin;

import com.caldario.crycraft.client.PolarizingArmorGlintRenderType;
import com.caldario.crycraft.client.PolarizingArmorGlintTexture;
import com.caldario.crycraft.client.PolarizingEffectSheets;
import com.caldario.crycraft.item.PolarizingStyle;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.WolfModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.WolfArmorLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.AnimalArmorItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Visible polarization on canine armor. Wolf armor renders through the
 * body-armor layer, not through ItemRenderer, so ItemRendererMixin cannot
 * reach it. Draw the glint pass here after the wolf armor layer renders.
 */
@Mixin(WolfArmorLayer.class)
public abstract class PolarizingWolfArmorLayerMixin {
    /**
     * Shadowed to reach the layer's private wolf model, which receives the glint geometry.
     */
    @Shadow @Final private WolfModel<Wolf> model;

    @Inject(method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;ILnet/minecraft/world/entity/animal/Wolf;FFFFFF)V",
            at = @At("RETURN"))
    private void crycraft$drawWolfArmorGlint(PoseStack poseStack, MultiBufferSource buffer, int lightCoords,
                                             Wolf wolf, float limbSwing, float limbSwingAmount,
                                             float partialTick, float ageInTicks, float netHeadYaw,
                                             float headPitch, CallbackInfo ci) {
        // Wolves without armor return before the body armor stack is read.
        if (!wolf.hasArmor()) return;

        ItemStack itemStack = wolf.getBodyArmorItem();
        if (!(itemStack.getItem() instanceof AnimalArmorItem armor)) return;
        // Only canine armor continues, which keeps the pass to armor meant for the wolf model;
        // other body types return.
        if (armor.getBodyType() != AnimalArmorItem.BodyType.CANINE) return;

        PolarizingStyle style = PolarizingStyle.get(itemStack);
        // A style without an effect has no blend to pass to the render type helper.
        if (style == null || style.effect() == null) return;

        // A null glint texture for this style and armor texture ends the pass.
        ResourceLocation glintTexture = PolarizingArmorGlintTexture.of(style, armor.getTexture());
        if (glintTexture == null) return;

        RenderType glintRenderType = PolarizingArmorGlintRenderType.of(glintTexture,
                PolarizingEffectSheets.blend(style.effect()));
        if (glintRenderType == null) return;

        // Renders the wolf model again into the glint buffer, with the layer's light and no
        // overlay.
        model.renderToBuffer(poseStack, buffer.getBuffer(glintRenderType),
                lightCoords, OverlayTexture.NO_OVERLAY);
    }
}
