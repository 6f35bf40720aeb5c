// Stand-in for Minecraft's GlStateManager, written from CryCraft's calls; not the real Minecraft.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public static void _bindTexture(int texture) {
    }

    public static void _glBindFramebuffer(int target, int framebuffer) {
    }

    public enum SourceFactor {
        ONE_MINUS_DST_COLOR,
        SRC_ALPHA,
        SRC_COLOR,
        ZERO
    }

    public enum DestFactor {
        ONE
    }
}
