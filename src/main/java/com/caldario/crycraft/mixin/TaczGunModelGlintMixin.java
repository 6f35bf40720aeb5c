/*
 * Adds a second, polarizing glint pass over TaCZ gun models. After either render overload returns,
 * the matching draw helper asks crycraft$glint for a glint RenderType, calls the same overload
 * again by reflection with that type in place of the original, and then ends that batch. Both
 * helpers share one thread-local flag, which stops the reflected call from recursing when it lands
 * back in these TAIL injections. crycraft$glint holds every gating rule: the screen whitelist, the
 * display context, the TaCZ item check and a polarizing style that has an effect.
 */
package com.caldario.crycraft.mixin;

import com.caldario.crycraft.client.TaczCompat;
import com.caldario.crycraft.client.TaczGlintContext;
import com.caldario.crycraft.client.TaczGlintRenderType;
import com.caldario.crycraft.client.TaczGlintTexture;
import com.caldario.crycraft.item.PolarizingStyle;
import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 在 TaCZ 的 BedrockGunModel 两个 render 重载尾部，用偏振光影的 {@link TaczGlintRenderType}
 * 再画一遍枪模，并立即 flush 这个批次。
 *
 * <p>只在没有打开界面、或打开的是改枪/工作台/偏振台界面时生效；GUI 上下文只在这些界面里画。
 * {@code require = 0}：目标方法不存在时注入静默跳过。</p>
 */
@Mixin(targets = "com.tacz.guns.client.model.BedrockGunModel", remap = false)
public abstract class TaczGunModelGlintMixin {

    /** 递归守卫：下面反射调用的 render 重载会再进本注入，防自递归。 */
    private static final ThreadLocal<Boolean> CRYCRAFT_DRAWING = ThreadLocal.withInitial(() -> false);

    /**
     * Fires after the seven-argument render overload returns, so the glint pass is drawn on top of
     * the finished gun model.
     */
    @Inject(method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;Lnet/minecraft/client/renderer/RenderType;IILnet/minecraft/client/renderer/MultiBufferSource;)V",
            at = @At("TAIL"), require = 0)
    private void crycraft$gunGlint6(PoseStack renderPoseStack, ItemStack gunItem,
                                    ItemDisplayContext transformType, RenderType renderType,
                                    int packedLight, int packedOverlay, MultiBufferSource bufferSource,
                                    CallbackInfo ci) {
        crycraft$draw6(gunItem, renderPoseStack, transformType, packedLight, packedOverlay, bufferSource);
    }

    /**
     * Same hook for the eleven-argument overload, which also takes RGBA tint floats.
     */
    @Inject(method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;Lnet/minecraft/client/renderer/RenderType;IIFFFFLnet/minecraft/client/renderer/MultiBufferSource;)V",
            at = @At("TAIL"), require = 0)
    private void crycraft$gunGlint11(PoseStack matrixStack, ItemStack gunItem,
                                     ItemDisplayContext transformType, RenderType renderType,
                                     int packedLight, int packedOverlay, float red, float green,
                                     float blue, float alpha, MultiBufferSource bufferSource, CallbackInfo ci) {
        crycraft$draw11(gunItem, matrixStack, transformType, packedLight, packedOverlay, red, green, blue, alpha, bufferSource);
    }

    private void crycraft$draw6(ItemStack gunItem, PoseStack renderPoseStack, ItemDisplayContext transformType,
                                int packedLight, int packedOverlay, MultiBufferSource bufferSource) {
        // Resolved before the guard check; null means this stack or display context gets no glint.
        RenderType glint = crycraft$glint(gunItem, transformType);
        // The flag is true only while this thread is inside the reflected render call below, so
        // the nested TAIL callback returns here and does nothing.
        if (glint == null || CRYCRAFT_DRAWING.get()) {
            return;
        }
        CRYCRAFT_DRAWING.set(true);
        try {
            // getMethod searches the public methods of the runtime class of this model object,
            // which is the TaCZ gun model this mixin is merged into. The parameter list must match
            // the overload exactly, otherwise NoSuchMethodException is caught below.
            Method m = getClass().getMethod("render",
                    PoseStack.class, ItemStack.class, ItemDisplayContext.class, RenderType.class,
                    int.class, int.class, MultiBufferSource.class);
            // Passes the same pose, stack, light and overlay as the original call; only the
            // RenderType is swapped for the glint type.
            m.invoke(this, renderPoseStack, gunItem, transformType, glint,
                    packedLight, packedOverlay, bufferSource);
            // Ends the glint batch right away instead of leaving its vertices queued behind later
            // draws.
            crycraft$flush(glint, bufferSource);
        } catch (ReflectiveOperationException ignored) {
            // 重载缺失/签名漂移：该帧少画一层光影，不崩溃。
        } finally {
            // Cleared in finally because an exception thrown inside render also ends up in the
            // catch, wrapped as InvocationTargetException. Without this the flag would stay true
            // and block every later glint pass on this thread.
            CRYCRAFT_DRAWING.set(false);
        }
    }

    private void crycraft$draw11(ItemStack gunItem, PoseStack matrixStack, ItemDisplayContext transformType,
                                 int packedLight, int packedOverlay, float red, float green,
                                 float blue, float alpha, MultiBufferSource bufferSource) {
        RenderType glint = crycraft$glint(gunItem, transformType);
        if (glint == null || CRYCRAFT_DRAWING.get()) {
            return;
        }
        // 调用的 11 参重载会再进这个 inject，递归守卫挡掉。
        CRYCRAFT_DRAWING.set(true);
        try {
            Method m = getClass().getMethod("render",
                    PoseStack.class, ItemStack.class, ItemDisplayContext.class, RenderType.class,
                    int.class, int.class, float.class, float.class, float.class, float.class,
                    MultiBufferSource.class);
            // The tint is passed as opaque white (1, 1, 1, 1) rather than the caller's red, green,
            // blue and alpha, so the glint layer is drawn untinted.
            m.invoke(this, matrixStack, gunItem, transformType, glint,
                    packedLight, packedOverlay, 1.0f, 1.0f, 1.0f, 1.0f, bufferSource);
            crycraft$flush(glint, bufferSource);
        } catch (ReflectiveOperationException ignored) {
            // 重载缺失/签名漂移：该帧少画一层光影，不崩溃。
        } finally {
            CRYCRAFT_DRAWING.set(false);
        }
    }

    /**
     * 当前界面是否在白名单里：{@code GunRefitScreen} / {@code GunSmithTableScreen} /
     * {@code PolarizingTableScreen}。
     * <p>用类名字符串比较，不对这些类产生直接引用。</p>
     */
    private static boolean crycraft$isRefitScreen() {
        Screen screen = Minecraft.getInstance().screen;
        // No open screen counts as not whitelisted here; crycraft$glint handles the no-screen case
        // on its own.
        if (screen == null) return false;
        String name = screen.getClass().getName();
        return name.equals("com.tacz.guns.client.gui.GunRefitScreen")
                || name.equals("com.tacz.guns.client.gui.GunSmithTableScreen")
                || name.equals("com.caldario.crycraft.client.PolarizingTableScreen");
    }

    /** 把这次画的 glint 批次立刻 flush。 */
    private static void crycraft$flush(RenderType type, MultiBufferSource bufferSource) {
        // Only an immediate BufferSource can end a single batch by type; for any other
        // MultiBufferSource nothing is flushed here.
        if (bufferSource instanceof MultiBufferSource.BufferSource buffers) {
            buffers.endBatch(type);
        }
    }

    private RenderType crycraft$glint(ItemStack gunItem, ItemDisplayContext transformType) {
        boolean refit = crycraft$isRefitScreen();
        // screen-gate：打开了白名单以外的界面时不画 glint。
        if (Minecraft.getInstance().screen != null && !refit) {
            return null;
        }
        // GUI-context draws qualify only on a whitelisted screen, and every other context
        // qualifies. For example, no screen plus GUI gives false and returns null, while a refit
        // screen plus GUI gives true.
        boolean selected = transformType != ItemDisplayContext.GUI || refit;
        if (!TaczCompat.isTacz(gunItem) || !selected) {
            return null;
        }
        PolarizingStyle style = PolarizingStyle.get(gunItem);
        // Stacks with no polarizing style, or whose style has no effect, get no glint.
        if (style == null || style.effect() == null) {
            return null;
        }
        // The texture comes from the style and the base glint context, and the render type pairs
        // it with the preview context.
        ResourceLocation glintTex = TaczGlintTexture.of(style, TaczGlintContext.base());
        return TaczGlintRenderType.of(glintTex, TaczGlintContext.preview());
    }
}
