/*
 * Sends polarized stacks away from TaCZ's VBO renderer by cancelling tryRender at its head with
 * the UNSUPPORTED result, looked up by reflection. Stacks without a polarizing style return early,
 * before any reflection runs.
 */
package com.caldario.crycraft.mixin;

import com.caldario.crycraft.item.PolarizingStyle;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 让偏振枪跳过 TaCZ 的 VBO 快路径：在 {@code ExternalGunItemVboRenderer.tryRender} 开头
 * 直接返回 {@code StaticGunRenderResult.UNSUPPORTED}，枪改走普通渲染路径。
 * 非偏振物品不受影响。
 *
 * <p>{@code UNSUPPORTED} 在第一次需要时反射读取并缓存；读取失败则不干预。
 * {@code require = 0}：目标方法不存在时注入静默跳过。</p>
 */
@Mixin(targets = "com.tacz.guns.client.renderer.item.ExternalGunItemVboRenderer", remap = false)
public abstract class TaczVboBypassMixin {

    /** {@code StaticGunRenderResult.UNSUPPORTED}，用 Object 持有；首次取值后缓存。 */
    private static Object CRYCRAFT_UNSUPPORTED = null;

    @Inject(method = "tryRender", at = @At("HEAD"), cancellable = true, require = 0)
    private static void crycraft$bypassPolarizedVbo(ItemStack stack, ItemDisplayContext transformType,
                                                    boolean handedness, PoseStack poseStack,
                                                    MultiBufferSource bufferSource,
                                                    int packedLight, int packedOverlay,
                                                    CallbackInfoReturnable<Object> cir) {
        // Checked first, so unpolarized stacks never reach the reflective lookup or the cancel.
        if (PolarizingStyle.get(stack) == null) {
            return; // 非偏振：不改快路径任何行为
        }
        // The static cache is shared by every call, and the lookup runs again only while the cache
        // is still null, that is, until the first success.
        if (CRYCRAFT_UNSUPPORTED == null) {
            try {
                Class<?> enumClass = Class.forName("com.tacz.guns.client.renderer.item.StaticGunRenderResult");
                // get(null) reads the static enum constant, and it is held as Object so this class
                // needs no compile-time reference to TaCZ's type.
                CRYCRAFT_UNSUPPORTED = enumClass.getField("UNSUPPORTED").get(null);
            } catch (ReflectiveOperationException ignored) {
                // On failure the cache stays null and this call does not cancel tryRender. The
                // next polarized stack retries the lookup.
                return;
            }
        }
        // setReturnValue cancels tryRender, so its body never runs for this stack.
        cir.setReturnValue(CRYCRAFT_UNSUPPORTED);
    }
}
