package com.caldario.crycraft.client;

import com.caldario.crycraft.entity.CrystalLightningBolt;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

/**
 * Draws a {@link CrystalLightningBolt} in its own colour: a jagged column from the strike point up
 * into the sky, built from nested square tubes that get wider and fainter outward, with a core
 * lifted toward white. The shape is seeded by the entity id, so it holds still for the bolt's whole
 * life, which is what a frozen bolt shows while it hangs in place. Its {@link
 * CrystalLightningBolt#grip() grip} scales the opacity, so a frozen bolt fades out with it.
 */
@OnlyIn(Dist.CLIENT)
public class CrystalLightningRenderer extends EntityRenderer<CrystalLightningBolt> {
    /** Segments of the column, bottom to top. */
    private static final int SEGMENTS = 8;
    /** Height of one segment; eight of them reach 128 blocks up. */
    private static final float SEGMENT_HEIGHT = 16.0F;
    /** Largest sideways step between segment ends, on each of x and z. */
    private static final float MAX_STEP = 3.0F;
    /** Nested tubes, innermost first. */
    private static final int LAYERS = 4;
    /** Half width of the innermost tube. */
    private static final float CORE_HALF_WIDTH = 0.1F;
    /** Half width added by each further tube. */
    private static final float LAYER_HALF_WIDTH = 0.1F;
    /** Opacity of each tube at full grip; the tubes add up where they overlap. */
    private static final float LAYER_ALPHA = 0.3F;
    /** How far the innermost tube is lifted toward white. */
    private static final float CORE_WHITENESS = 0.6F;

    public CrystalLightningRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(CrystalLightningBolt bolt, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
        float grip = bolt.grip();
        // A bolt at the very end of its fade draws nothing.
        if (grip <= 0.0F) {
            return;
        }
        int rgb = bolt.getColour();
        float red = (rgb >> 16 & 0xFF) / 255.0F;
        float green = (rgb >> 8 & 0xFF) / 255.0F;
        float blue = (rgb & 0xFF) / 255.0F;

        // The path: point 0 is the strike point, and each point above wanders from the one below.
        RandomSource random = RandomSource.create(bolt.getId() * 31L);
        float[] xs = new float[SEGMENTS + 1];
        float[] zs = new float[SEGMENTS + 1];
        for (int i = 1; i <= SEGMENTS; i++) {
            xs[i] = xs[i - 1] + (random.nextFloat() * 2.0F - 1.0F) * MAX_STEP;
            zs[i] = zs[i - 1] + (random.nextFloat() * 2.0F - 1.0F) * MAX_STEP;
        }

        Matrix4f matrix = poseStack.last().pose();
        VertexConsumer consumer = buffers.getBuffer(RenderType.lightning());
        float alpha = LAYER_ALPHA * grip;
        for (int layer = 0; layer < LAYERS; layer++) {
            float halfWidth = CORE_HALF_WIDTH + LAYER_HALF_WIDTH * layer;
            // The innermost tube is whitest; the outermost keeps the bolt's own colour.
            float white = CORE_WHITENESS * (LAYERS - 1 - layer) / (LAYERS - 1);
            float r = red + (1.0F - red) * white;
            float g = green + (1.0F - green) * white;
            float b = blue + (1.0F - blue) * white;
            for (int i = 0; i < SEGMENTS; i++) {
                float y0 = i * SEGMENT_HEIGHT;
                float y1 = y0 + SEGMENT_HEIGHT;
                tube(consumer, matrix, xs[i], y0, zs[i], xs[i + 1], y1, zs[i + 1], halfWidth, r, g, b, alpha);
            }
        }
        super.render(bolt, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    /** The four sides of a square tube from one segment end to the next, one quad per side. */
    private static void tube(VertexConsumer consumer, Matrix4f matrix,
                             float x0, float y0, float z0, float x1, float y1, float z1,
                             float w, float r, float g, float b, float a) {
        // Corners go round the square: (-w,-w), (w,-w), (w,w), (-w,w); side k joins corner k to k+1.
        float[] cx = {-w, w, w, -w};
        float[] cz = {-w, -w, w, w};
        for (int k = 0; k < 4; k++) {
            int n = (k + 1) % 4;
            consumer.addVertex(matrix, x0 + cx[k], y0, z0 + cz[k]).setColor(r, g, b, a);
            consumer.addVertex(matrix, x0 + cx[n], y0, z0 + cz[n]).setColor(r, g, b, a);
            consumer.addVertex(matrix, x1 + cx[n], y1, z1 + cz[n]).setColor(r, g, b, a);
            consumer.addVertex(matrix, x1 + cx[k], y1, z1 + cz[k]).setColor(r, g, b, a);
        }
    }

    @Override
    public ResourceLocation getTextureLocation(CrystalLightningBolt bolt) {
        // Required by EntityRenderer; lightning is untextured.
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
