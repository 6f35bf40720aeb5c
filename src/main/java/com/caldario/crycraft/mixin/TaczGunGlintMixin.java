/*
 * Records facts about the current TaCZ gun draw in TaczGlintContext: whether it is a GUI draw,
 * whether it is first person, and the gun's base texture. HEAD hooks on renderByItem and
 * renderFirstPerson set all three values. The renderByItem RETURN hook resets both flags but
 * leaves the base texture as it was.
 */
package com.caldario.crycraft.mixin;

import com.caldario.crycraft.client.TaczGlintContext;
import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Method;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Names the target by string with remapping off, so the mixin has no compile-time dependency on
 * TaCZ and its member names are used exactly as written.
 */
@Mixin(targets = "com.tacz.guns.client.renderer.item.GunItemRendererWrapper", remap = false)
public abstract class TaczGunGlintMixin {
    /**
     * require = 0 lets loading continue when the target method is absent; the injection is then
     * skipped.
     */
    @Inject(method = "renderByItem", at = @At("HEAD"), require = 0)
    private void crycraft$rememberGuiTexture(ItemStack gunItem, ItemDisplayContext transform,
                                             PoseStack poseStack, MultiBufferSource buffer,
                                             int combinedLight, int combinedOverlay, CallbackInfo ci) {
        TaczGlintContext.setGui(transform == ItemDisplayContext.GUI);
        // Cleared explicitly so a renderByItem call that follows a first-person draw does not
        // inherit the first-person flag.
        TaczGlintContext.setFirstPerson(false);
        // May store null when the reflective lookup below fails.
        TaczGlintContext.setBase(crycraft$texture(gunItem));
    }

    @Inject(method = "renderFirstPerson", at = @At("HEAD"), require = 0)
    private void crycraft$rememberHandTexture(LocalPlayer player, ItemStack itemStack,
                                              ItemDisplayContext transform, PoseStack pose,
                                              MultiBufferSource buffer, int combinedLight,
                                              float partialTick, CallbackInfo ci) {
        TaczGlintContext.setGui(transform == ItemDisplayContext.GUI);
        TaczGlintContext.setFirstPerson(true);
        TaczGlintContext.setBase(crycraft$texture(itemStack));
    }

    /**
     * Only renderByItem has a RETURN reset; after renderFirstPerson the flags stay set until the
     * next HEAD hook overwrites them.
     */
    @Inject(method = "renderByItem", at = @At("RETURN"), require = 0)
    private void crycraft$clearGui(ItemStack gunItem, ItemDisplayContext transform, PoseStack poseStack,
                                   MultiBufferSource buffer, int combinedLight, int combinedOverlay,
                                   CallbackInfo ci) {
        TaczGlintContext.setGui(false);
        TaczGlintContext.setFirstPerson(false);
    }

    // The target's texture getter is looked up reflectively; null when it is absent.
    private ResourceLocation crycraft$texture(ItemStack gunItem) {
        try {
            // getMethod only finds public methods, inherited ones included, on the runtime class
            // the mixin is merged into.
            Method texture = this.getClass().getMethod("getTextureLocation", ItemStack.class);
            return (ResourceLocation) texture.invoke(this, gunItem);
        } catch (ReflectiveOperationException ignored) {
            // A missing method, an access failure or an exception thrown inside the getter all end
            // here and give a null base texture.
            return null;
        }
    }
}
