// Stand-in for Minecraft's OverlayTexture, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** Packed overlay coordinates (u 0, v 10) meaning "no hurt or white flash". */
    public static final int NO_OVERLAY = 10 << 16;
}
