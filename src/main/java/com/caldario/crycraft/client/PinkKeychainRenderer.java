/*
 * Renders the pink keychain item through a custom item renderer, which the EXTENSIONS hook hands
 * out as one lazily created shared instance. renderByItem takes the flat path for GUI and
 * item-frame contexts and draws one translucent textured square. In every other context it builds
 * the relief from the RUNS table, turning each run of opaque pixels into a box whose six faces
 * come from quadZ, quadX and quadY. All three helpers pass through vertex, which places positions
 * through the current pose and sets the vertex colour to white.
 */
package com.caldario.crycraft.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * Draws the pink keychain as a flat textured quad in the GUI and in item frames, and as a solid
 * 40x18 pixel relief in every other display context.
 */
public class PinkKeychainRenderer extends BlockEntityWithoutLevelRenderer {
    private static final ModelResourceLocation FLAT_MODEL =
            new ModelResourceLocation(ResourceLocation.fromNamespaceAndPath("crycraft", "pink_keychain_icon"), "inventory");
    private static final ModelResourceLocation HAND_MODEL =
            new ModelResourceLocation(ResourceLocation.fromNamespaceAndPath("crycraft", "pink_keychain_hand"), "inventory");
    private static final ResourceLocation ICON_SPRITE = ResourceLocation.fromNamespaceAndPath("crycraft", "item/ysk");
    private static final ResourceLocation ICON = ResourceLocation.fromNamespaceAndPath("crycraft", "textures/item/pink_keychain_icon_render.png");
    private static final ResourceLocation HAND = ResourceLocation.fromNamespaceAndPath("crycraft", "textures/item/ysk_all.png");

    // Depth of the relief (z 0.475-0.525) and the height of its lowest row.
    private static final float Z0 = 0.475F;
    private static final float Z1 = 0.525F;
    private static final float Y_BASE = 0.275F;
    /**
     * One texture pixel is 0.025 units in both x and y (40 columns across 1.0), so the 18 rows
     * span 0.45 and the relief runs from y 0.275 to 0.725, centred on 0.5. The depth of 0.05
     * equals two pixels.
     */
    private static final float Y_STEP = 0.025F;
    /**
     * U_STEP and V_STEP are one texel wide and one texel tall, used to sample a single column or
     * row for the side faces.
     */
    private static final float U_STEP = 1.0F / 40.0F;
    private static final float V_STEP = 1.0F / 18.0F;

    // Opaque horizontal pixel runs of ysk_all.png (40x18): row, first column, end column (exclusive).
    private static final Run[] RUNS = {
        new Run(0, 1, 3),
        new Run(0, 12, 20),
        new Run(1, 0, 4),
        new Run(1, 11, 21),
        new Run(2, 0, 2),
        new Run(2, 3, 4),
        new Run(2, 11, 20),
        new Run(3, 1, 20),
        new Run(3, 24, 26),
        new Run(4, 0, 27),
        new Run(5, 0, 39),
        new Run(6, 0, 40),
        new Run(7, 0, 40),
        new Run(8, 0, 39),
        new Run(9, 1, 17),
        new Run(9, 18, 30),
        new Run(10, 1, 20),
        new Run(11, 2, 4),
        new Run(11, 6, 19),
        new Run(12, 6, 16),
        new Run(13, 6, 12),
        new Run(13, 13, 15),
        new Run(14, 7, 13),
        new Run(15, 7, 13),
        new Run(16, 8, 13),
        new Run(17, 9, 12),
    };

    private static PinkKeychainRenderer instance;

    public static final IClientItemExtensions EXTENSIONS = new IClientItemExtensions() {
        @Override
        public BlockEntityWithoutLevelRenderer getCustomRenderer() {
            // The renderer is built on the first request with the game's block entity dispatcher
            // and entity model set, and that same object is returned after that.
            if (instance == null) {
                Minecraft minecraft = Minecraft.getInstance();
                instance = new PinkKeychainRenderer(minecraft.getBlockEntityRenderDispatcher(), minecraft.getEntityModels());
            }
            return instance;
        }
    };

    public PinkKeychainRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet models) {
        super(dispatcher, models);
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack pose, MultiBufferSource buffer, int light, int overlay) {
        // Always render with an untinted shader colour.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        if (context == ItemDisplayContext.GUI || context == ItemDisplayContext.FIXED) {
            flatIcon(pose, buffer, light, overlay);
        } else {
            solidKeychain(pose, buffer, light, overlay);
        }
    }

    private static void flatIcon(PoseStack pose, MultiBufferSource buffer, int light, int overlay) {
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityTranslucent(ICON));
        // Fills the unit square at z 0.5 with the whole icon image, facing +z, with no thickness.
        quadZ(consumer, pose, 0.0F, 0.0F, 1.0F, 1.0F, 0.5F, 0.0F, 0.0F, 1.0F, 1.0F, light, overlay, false, 0.0F, 0.0F, 1.0F);
    }

    private static void solidKeychain(PoseStack pose, MultiBufferSource buffer, int light, int overlay) {
        // Cutout drops transparent texels, and no-cull keeps every face visible from both sides,
        // so the winding of the quads below hides none of them.
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityCutoutNoCull(HAND));
        for (Run run : RUNS) {
            float x0 = run.start / 40.0F;
            float x1 = run.end / 40.0F;
            // Sprite row 0 is the keychain top (image top is y=0); block Y increases upward.
            float y0 = Y_BASE + (17 - run.row) * Y_STEP;
            float y1 = y0 + Y_STEP;
            float u0 = run.start / 40.0F;
            float u1 = run.end / 40.0F;
            float v0 = run.row / 18.0F;
            float v1 = (run.row + 1) / 18.0F;

            // Front & back faces cover the full silhouette.
            quadZ(consumer, pose, x0, y0, x1, y1, Z1, u0, v0, u1, v1, light, overlay, false, 0.0F, 0.0F, 1.0F);
            quadZ(consumer, pose, x0, y0, x1, y1, Z0, u0, v0, u1, v1, light, overlay, false, 0.0F, 0.0F, -1.0F);

            // Left and right walls, textured with the run's first and last pixel columns.
            float sideU1 = u0 + U_STEP;
            quadX(consumer, pose, x0, y0, y1, Z0, Z1, u0, v0, sideU1, v1, light, overlay, -1.0F, 0.0F, 0.0F);
            // The right wall sits at x1 and samples the column just left of the exclusive end, so
            // Run(0, 12, 20) uses texel column 19.
            quadX(consumer, pose, x1, y0, y1, Z0, Z1, u1 - U_STEP, v0, u1, v1, light, overlay, 1.0F, 0.0F, 0.0F);
            // Bottom and top faces, textured with the run's pixel row.
            float sideV1 = v0 + V_STEP;
            // sideV1 equals v1, so these faces stretch the run's own texel row across x and show
            // that row through the depth. Faces between stacked runs are drawn too and lie inside
            // the solid where the runs above and below overlap.
            quadY(consumer, pose, y0, x0, x1, Z0, Z1, u0, v0, u1, sideV1, light, overlay, 0.0F, -1.0F, 0.0F);
            quadY(consumer, pose, y1, x0, x1, Z0, Z1, u0, v0, u1, sideV1, light, overlay, 0.0F, 1.0F, 0.0F);
        }
    }

    /** Front/back face spanning x in [x0,x1], y in [y0,y1] at depth {@code z}. */
    private static void quadZ(VertexConsumer consumer, PoseStack pose, float x0, float y0, float x1, float y1, float z,
                              float u0, float v0, float u1, float v1, int light, int overlay, boolean flipU, float nx, float ny, float nz) {
        // Vertices go bottom-left, bottom-right, top-right, top-left, and v1 pairs with the lower
        // y because image rows grow downward while y grows upward. With flipU the u values swap,
        // mirroring the texture left to right.
        if (!flipU) {
            vertex(consumer, pose, x0, y0, z, u0, v1, light, overlay, nx, ny, nz);
            vertex(consumer, pose, x1, y0, z, u1, v1, light, overlay, nx, ny, nz);
            vertex(consumer, pose, x1, y1, z, u1, v0, light, overlay, nx, ny, nz);
            vertex(consumer, pose, x0, y1, z, u0, v0, light, overlay, nx, ny, nz);
        } else {
            vertex(consumer, pose, x0, y0, z, u1, v1, light, overlay, nx, ny, nz);
            vertex(consumer, pose, x1, y0, z, u0, v1, light, overlay, nx, ny, nz);
            vertex(consumer, pose, x1, y1, z, u0, v0, light, overlay, nx, ny, nz);
            vertex(consumer, pose, x0, y1, z, u1, v0, light, overlay, nx, ny, nz);
        }
    }

    private static void quadX(VertexConsumer consumer, PoseStack pose, float x, float y0, float y1, float z0, float z1,
                              float u0, float v0, float u1, float v1, int light, int overlay, float nx, float ny, float nz) {
        // u follows depth from z0 to z1 and v follows height, so a wall shows one texel column
        // stretched across the 0.05 depth.
        vertex(consumer, pose, x, y0, z0, u0, v1, light, overlay, nx, ny, nz);
        vertex(consumer, pose, x, y0, z1, u1, v1, light, overlay, nx, ny, nz);
        vertex(consumer, pose, x, y1, z1, u1, v0, light, overlay, nx, ny, nz);
        vertex(consumer, pose, x, y1, z0, u0, v0, light, overlay, nx, ny, nz);
    }

    private static void quadY(VertexConsumer consumer, PoseStack pose, float y, float x0, float x1, float z0, float z1,
                              float u0, float v0, float u1, float v1, int light, int overlay, float nx, float ny, float nz) {
        // u follows x across the run and v follows depth from z0 to z1.
        vertex(consumer, pose, x0, y, z0, u0, v1, light, overlay, nx, ny, nz);
        vertex(consumer, pose, x1, y, z0, u1, v1, light, overlay, nx, ny, nz);
        vertex(consumer, pose, x1, y, z1, u1, v0, light, overlay, nx, ny, nz);
        vertex(consumer, pose, x0, y, z1, u0, v0, light, overlay, nx, ny, nz);
    }

    private static void vertex(VertexConsumer consumer, PoseStack pose, float x, float y, float z, float u, float v,
                               int light, int overlay, float nx, float ny, float nz) {
        // The position goes through the current pose entry, and the colour is fixed to opaque
        // white so texels keep their own colour.
        consumer.addVertex(pose.last(), x, y, z)
            .setColor(1.0F, 1.0F, 1.0F, 1.0F)
            .setUv(u, v)
            .setOverlay(overlay)
            .setLight(light)
            .setNormal(nx, ny, nz);
    }

    /**
     * end - start is the run width in texels: Run(6, 0, 40) covers all 40 columns, x 0 to 1.
     */
    private record Run(int row, int start, int end) {}
}
