/*
 * Hooks the end of ItemModelResolver.updateForTopItem so that, once a non-GUI item's render state
 * is filled, any polarizing style read from the stack is applied to that state as a glint.
 */
package com.caldario.crycraft.mixin;

import com.caldario.crycraft.client.PolarizingItemQuads;
import com.caldario.crycraft.item.PolarizingStyle;

import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Applies the polarizing glint to items resolved outside the GUI.
@Mixin(ItemModelResolver.class)
public final class ItemModelResolverMixin {
    /**
     * With require = 0, Mixin skips this injection rather than failing if the target method is not
     * found; injecting at RETURN means the glint sees the fully resolved state.
     */
    @Inject(
            method = "updateForTopItem",
            at = @At("RETURN"),
            require = 0)
    private void crycraft$applyPolarizingGlint(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, Level level, ItemOwner itemOwner, int seed, CallbackInfo ci) {
        // GUI renders, a null state and empty stacks leave the state untouched.
        if (context == ItemDisplayContext.GUI || state == null || stack.isEmpty()) return;
        PolarizingStyle style = PolarizingStyle.get(stack);
        // A null style means the stack carries none, so nothing changes.
        if (style != null) PolarizingItemQuads.applyGlint(state, style);
    }
}
