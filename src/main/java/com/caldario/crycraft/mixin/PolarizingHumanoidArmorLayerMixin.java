/*
 * After each HumanoidArmorLayer.renderArmorPiece call, draws a glint pass over that one armor
 * piece when its stack carries a polarizing style with an effect. The base texture comes from the
 * material's first layer through NeoForge's armor-texture hook, and a glint texture is derived
 * from it. The model the vanilla method received is rendered again into a render type made from
 * that glint texture and the effect's blend. Any null or empty lookup ends the pass without
 * drawing.
 */
package com.caldario.crycraft.mixin;

import com.caldario.crycraft.client.PolarizingArmorGlintRenderType;
import com.caldario.crycraft.client.PolarizingArmorGlintTexture;
import com.caldario.crycraft.client.PolarizingEffectSheets;
import com.caldario.crycraft.item.PolarizingStyle;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.ClientHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Visible polarization on worn humanoid armor. Worn armor does not go through
 * {@code ItemRendererMixin}'s glint hook, so after each armor piece renders, a
 * polarized piece gets an extra glint pass on its own {@link RenderType}.
 */
@Mixin(HumanoidArmorLayer.class)
public abstract class PolarizingHumanoidArmorLayerMixin {
    /**
     * RETURN fires once per renderArmorPiece call, so each equipment slot it handles is checked on
     * its own.
     */
    @Inject(method = "renderArmorPiece(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/EquipmentSlot;ILnet/minecraft/client/model/HumanoidModel;FFFFFF)V",
            at = @At("RETURN"))
    private void crycraft$drawArmorGlint(PoseStack poseStack, MultiBufferSource buffer, LivingEntity entity,
                                         EquipmentSlot slot, int lightCoords, HumanoidModel<?> model,
                                         float limbSwing, float limbSwingAmount, float partialTick,
                                         float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        ItemStack stack = entity.getItemBySlot(slot);
        // Empty slots, worn items that are not ArmorItem, and armor outside its own slot return here.
        if (!(stack.getItem() instanceof ArmorItem armorItem) || armorItem.getEquipmentSlot() != slot) return;
        PolarizingStyle style = PolarizingStyle.get(stack);
        // A style without an effect has no blend, so no render type can be built.
        if (style == null || style.effect() == null) return;

        // Base armor texture of the material's first layer, resolved through NeoForge's hook.
        boolean inner = slot == EquipmentSlot.LEGS;
        List<ArmorMaterial.Layer> layers = armorItem.getMaterial().value().layers();
        // A material with no layers has no base texture to derive a glint from, so the pass is
        // skipped.
        if (layers.isEmpty()) return;
        // Later layers are ignored, so the glint follows only the first layer's texture.
        ArmorMaterial.Layer layer = layers.get(0);
        // inner is true only for LEGS, asking the hook for the inner-layer texture that the
        // leggings model uses.
        ResourceLocation base = ClientHooks.getArmorTexture(
                entity, stack, layer, inner, slot);
        // A null result means no glint texture exists for this style and base texture, and the
        // pass stops.
        ResourceLocation glintTexture = PolarizingArmorGlintTexture.of(style, base);
        if (glintTexture == null) return;

        RenderType glintRenderType = PolarizingArmorGlintRenderType.of(glintTexture,
                PolarizingEffectSheets.blend(style.effect()));
        if (glintRenderType == null) return;

        // The color -1 has every ARGB bit set, which is opaque white, so the glint texture is
        // drawn untinted.
        model.renderToBuffer(poseStack, buffer.getBuffer(glintRenderType),
                lightCoords, OverlayTexture.NO_OVERLAY, -1);
    }
}
