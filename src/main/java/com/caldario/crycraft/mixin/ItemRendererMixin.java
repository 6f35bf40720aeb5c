/*
 * Adds a second, glint-textured draw of an item's model inside ItemRenderer, using three
 * injections that share per-renderer fields. The render HEAD hook decides the style and remembers
 * the buffer source, and the renderModelLists TAIL hook replays the model into a prepared glint
 * render type through a UV-remapping consumer. The render RETURN hook then wipes the state. The
 * order matters: the TAIL hook only acts between a HEAD and RETURN of the same render call. The
 * glint pass calls renderModelLists itself, which re-enters the TAIL hook.
 */
package com.caldario.crycraft.mixin;

import com.caldario.crycraft.client.PolarizingGlintConsumer;
import com.caldario.crycraft.client.PolarizingGlintRenderType;
import com.caldario.crycraft.client.TaczCompat;
import com.caldario.crycraft.item.PolarizingStyle;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws a polarizing glint over any item stack that carries a
 * {@link PolarizingStyle}.
 *
 * render HEAD/RETURN capture and clear the active buffers and style;
 * renderModelLists TAIL draws the glint pass once per rendered item. GUI
 * rendering and TaCZ guns are skipped.
 */
@Mixin(ItemRenderer.class)
public final class ItemRendererMixin {
    /**
     * Non-null only between a render HEAD and RETURN for a non-GUI, non-TaCZ stack whose
     * PolarizingStyle.get gave a style. While it is null the TAIL hook does nothing.
     */
    @Unique private PolarizingStyle crycraft$style;
    /**
     * Buffer source from the outer render call. renderModelLists only receives a single
     * VertexConsumer, so the TAIL hook needs this to open its own glint buffer.
     */
    @Unique private MultiBufferSource crycraft$buffers;
    /**
     * Guards against the nested renderModelLists call made by the glint pass. Without it that call
     * would reach the TAIL hook again and recurse.
     */
    @Unique private boolean crycraft$glintDrawn;

    @Inject(method = "render(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;ZLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;IILnet/minecraft/client/resources/model/BakedModel;)V",
            at = @At("HEAD"))
    private void crycraft$beginPolarizing(ItemStack stack, ItemDisplayContext ctx, boolean left,
                                          PoseStack pose, MultiBufferSource buffers, int light, int overlay,
                                          BakedModel model, CallbackInfo ci) {
        // A null style is enough to disable the TAIL hook. The buffers field is left alone here,
        // and the RETURN hook clears it.
        if (TaczCompat.isTacz(stack)) {
            // TaCZ guns are left untouched by this glint.
            crycraft$style = null;
            crycraft$glintDrawn = false;
            return;
        }
        // GUI renders get a null style, so inventory icons never receive the pass.
        crycraft$style = ctx == ItemDisplayContext.GUI ? null : PolarizingStyle.get(stack);
        crycraft$buffers = buffers;
        crycraft$glintDrawn = false;
    }

    @Inject(method = "renderModelLists(Lnet/minecraft/client/resources/model/BakedModel;Lnet/minecraft/world/item/ItemStack;IILcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;)V",
            at = @At("TAIL"))
    private void crycraft$drawGlint(BakedModel model, ItemStack stack, int light, int overlay,
                                    PoseStack pose, VertexConsumer consumer, CallbackInfo ci) {
        // Returns on the nested call made by the glint pass itself, and on every stack without a
        // style.
        if (crycraft$style == null || crycraft$glintDrawn) return;

        // Precedence: model texture wins, particle sprite fallback only if empty.
        TextureAtlasSprite sprite = model.getParticleIcon();
        // Asks for unculled quads (null state and direction) with a fixed seed, so the chosen quad
        // is repeatable. The first quad's sprite supplies the U/V bounds.
        List<BakedQuad> quads = model.getQuads(null, null, RandomSource.create(42L));
        if (!quads.isEmpty()) {
            sprite = quads.get(0).getSprite();
        }

        // prepare may return null, which skips the pass. It and the consumer below receive the
        // same sprite U0/U1/V0/V1 bounds.
        RenderType glint = PolarizingGlintRenderType.prepare(
                stack, crycraft$style, sprite.getU0(), sprite.getU1(), sprite.getV0(), sprite.getV1());
        // Only a MultiBufferSource.BufferSource can be flushed with endBatch, so other buffer
        // implementations get no glint.
        if (glint == null || !(crycraft$buffers instanceof MultiBufferSource.BufferSource source)) return;

        // Set before the nested renderModelLists call below, which fires this hook again.
        crycraft$glintDrawn = true;
        // Close the open batch so our pass draws on its own layer.
        source.endBatch();
        // Force full glint intensity for this pass, restoring it afterwards.
        float previousGlintAlpha = RenderSystem.getShaderGlintAlpha();
        RenderSystem.setShaderGlintAlpha(1.0F);
        try {
            VertexConsumer raw = source.getBuffer(glint);
            VertexConsumer routed = new PolarizingGlintConsumer(
                    raw, sprite.getU0(), sprite.getU1(), sprite.getV0(), sprite.getV1());
            ((ItemRenderer) (Object) this).renderModelLists(model, stack, light, overlay, pose, routed);
            // Flushes just the glint layer while the alpha override is still set. The finally
            // block then restores the previous alpha even if rendering throws.
            source.endBatch(glint);
        } finally {
            RenderSystem.setShaderGlintAlpha(previousGlintAlpha);
        }
    }

    /**
     * Clears the shared state after every render call, so a later renderModelLists reached outside
     * render cannot reuse a stale style or buffer source.
     */
    @Inject(method = "render(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;ZLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;IILnet/minecraft/client/resources/model/BakedModel;)V",
            at = @At("RETURN"))
    private void crycraft$endPolarizing(ItemStack stack, ItemDisplayContext ctx, boolean left,
                                        PoseStack pose, MultiBufferSource buffers, int light, int overlay,
                                        BakedModel model, CallbackInfo ci) {
        crycraft$style = null;
        crycraft$buffers = null;
        crycraft$glintDrawn = false;
    }
}
