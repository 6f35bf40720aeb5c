// Stand-in for Minecraft's RenderSystem, written from CryCraft's calls; not the real Minecraft.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

/** GPU calls do nothing; the state the mod reads back is kept. */
public class RenderSystem {
    private static final Matrix4fStack MODEL_VIEW_STACK = new Matrix4fStack(16);
    private static final Matrix4f PROJECTION = new Matrix4f();
    private static float shaderGlintAlpha = 1.0F;

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void blendFuncSeparate(GlStateManager.SourceFactor srcColor, GlStateManager.DestFactor dstColor,
                                         GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static void setShader(Supplier<ShaderInstance> shader) {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
    }

    public static float getShaderGlintAlpha() {
        return shaderGlintAlpha;
    }

    public static void setShaderGlintAlpha(float alpha) {
        shaderGlintAlpha = alpha;
    }

    public static Matrix4fStack getModelViewStack() {
        return MODEL_VIEW_STACK;
    }

    public static void applyModelViewMatrix() {
    }

    /**
     * This stays the identity matrix, since nothing here sets it; in the game it holds the
     * projection of the current frame.
     */
    public static Matrix4f getProjectionMatrix() {
        return PROJECTION;
    }
}
