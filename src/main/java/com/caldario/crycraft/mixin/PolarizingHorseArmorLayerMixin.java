/*
 * Draws an extra glint pass over a horse's body armor after HorseArmorLayer.render returns. The
 * armor must be an equestrian AnimalArmorItem whose polarizing style has an effect. A glint
 * texture is derived from the armor's own texture, and the layer's horse model is rendered again
 * into a render type built from it and the effect's blend. Any helper returning null ends the
 * pass, so nothing is drawn unless every lookup succeeds.
 */
package com.caldario.crycraft.mixin;

import com.caldario.crycraft.client.PolarizingArmorGlintRenderType;
import com.caldario.crycraft.client.PolarizingArmorGlintTexture;
import com.caldario.crycraft.client.PolarizingEffectSheets;
import com.caldario.crycraft.item.PolarizingStyle;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HorseModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.HorseArmorLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.item.AnimalArmorItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Visible polarization on equestrian armor. After the horse armor layer has
 * rendered, a polarized armor stack gets an extra glint pass.
 */
@Mixin(HorseArmorLayer.class)
public abstract class PolarizingHorseArmorLayerMixin {
    /**
     * Shadowed to reach the layer's private horse model, which the glint pass renders a second
     * time.
     */
    @Shadow @Final private HorseModel<Horse> model;

    @Inject(method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;ILnet/minecraft/world/entity/animal/horse/Horse;FFFFFF)V",
            at = @At("RETURN"))
    private void crycraft$drawHorseArmorGlint(PoseStack poseStack, MultiBufferSource buffer, int lightCoords,
                                              Horse horse, float limbSwing, float limbSwingAmount,
                                              float partialTick, float ageInTicks, float netHeadYaw,
                                              float headPitch, CallbackInfo ci) {
        ItemStack itemStack = horse.getBodyArmorItem();
        if (!(itemStack.getItem() instanceof AnimalArmorItem armor)) return;
        // Other body types return here, so only equestrian armor is drawn on the horse model.
        if (armor.getBodyType() != AnimalArmorItem.BodyType.EQUESTRIAN) return;

        PolarizingStyle style = PolarizingStyle.get(itemStack);
        // A style without an effect has no blend to build a render type from.
        if (style == null || style.effect() == null) return;

        // Derived from the armor item's own texture. A null result means no glint texture exists
        // for this style and armor, and ends the pass.
        ResourceLocation glintTexture = PolarizingArmorGlintTexture.of(style, armor.getTexture());
        if (glintTexture == null) return;

        RenderType glintRenderType = PolarizingArmorGlintRenderType.of(glintTexture,
                PolarizingEffectSheets.blend(style.effect()));
        if (glintRenderType == null) return;

        // Draws the same model geometry again into the glint buffer, with the layer's light
        // coordinates and no overlay.
        model.renderToBuffer(poseStack, buffer.getBuffer(glintRenderType),
                lightCoords, OverlayTexture.NO_OVERLAY);
    }
}
