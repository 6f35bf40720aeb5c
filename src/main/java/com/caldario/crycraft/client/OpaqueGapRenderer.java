/*
 * Draws an item as two layers in the unit square of item space. First, the cells of a 16×16 grid
 * chosen by the GAP_ROWS bitmasks are filled with the end-portal effect. Then a textured window
 * quad from the block atlas covers the whole square just in front of them. renderByItem resets the
 * shader colour and calls portal before window, and both read the current PoseStack matrix, so the
 * caller's transforms place both layers alike. One renderer instance is built lazily through
 * EXTENSIONS and then reused.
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
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.joml.Matrix4f;

/**
 * 不透明空隙的物品渲染: 先在 16×16 网格的空格里画末地传送门, 再叠上物品窗框贴图。
 */
public class OpaqueGapRenderer extends BlockEntityWithoutLevelRenderer {
    public static final ResourceLocation WINDOW
            = ResourceLocation.fromNamespaceAndPath("crycraft", "item/opaque_gap_window");

    // 每行一个位掩码(行 0 在顶部), 位 col 置位的格子画传送门
    private static final int[] GAP_ROWS = {0, 0, 0x2000, 0x1800, 0x0800, 0x1C00, 0x1C00, 0x1E80, 0x0F80, 0x09C0, 0x00E0, 0x0030, 0x0008, 0x0004, 0, 0};
    /**
     * The window sits just in front of the portal, so it is always drawn over it.
     */
    private static final float PORTAL_Z = 0.5f, WINDOW_Z = 0.5f + 0.001f;

    /**
     * Shared by every item that uses EXTENSIONS; it is built on the first getCustomRenderer call,
     * once the client instance exists.
     */
    private static OpaqueGapRenderer instance;
    public static final IClientItemExtensions EXTENSIONS = new IClientItemExtensions() {
        @Override
        public BlockEntityWithoutLevelRenderer getCustomRenderer() {
            if (instance == null) {
                Minecraft mc = Minecraft.getInstance();
                instance = new OpaqueGapRenderer(mc.getBlockEntityRenderDispatcher(), mc.getEntityModels());
            }
            return instance;
        }
    };

    public OpaqueGapRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet models) {
        super(dispatcher, models);
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext displayContext,
                             PoseStack poseStack, MultiBufferSource bufferSource,
                             int light, int overlay) {
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        portal(poseStack, bufferSource);
        window(poseStack, bufferSource, light, overlay);
    }

    // --- 传送门空格 ---

    private static void portal(PoseStack poseStack, MultiBufferSource bufferSource) {
        VertexConsumer vc = bufferSource.getBuffer(RenderType.endPortal());
        Matrix4f pose = poseStack.last().pose();
        for (int row = 0; row < 16; row++) {
            for (int col = 0; col < 16; col++) {
                if ((GAP_ROWS[row] & (1 << col)) == 0) continue;
                // Row 0 is the top, so y is flipped: row 0, col 0 spans x 0..1/16 and y 15/16..1,
                // while row 15 reaches down to y 0.
                float x0 = col / 16f, x1 = (col + 1) / 16f;
                float y0 = (15 - row) / 16f, y1 = (16 - row) / 16f;
                // Each set cell gets two quads on the same plane with opposite winding, so the
                // portal shows from the front and from behind.
                portalQuad(vc, pose, x0, y0, x1, y1, false);
                portalQuad(vc, pose, x0, y0, x1, y1, true); // 双面
            }
        }
    }

    private static void portalQuad(VertexConsumer vc, Matrix4f pose, float x0, float y0, float x1, float y1, boolean back) {
        if (back) { // 反绕序 = 背面朝外
            portalVertex(vc, pose, x0, y0); portalVertex(vc, pose, x0, y1);
            portalVertex(vc, pose, x1, y1); portalVertex(vc, pose, x1, y0);
        } else {
            // These corners run counter-clockwise when seen from +z; the back variant above lists
            // the same corners in reverse.
            portalVertex(vc, pose, x0, y0); portalVertex(vc, pose, x1, y0);
            portalVertex(vc, pose, x1, y1); portalVertex(vc, pose, x0, y1);
        }
    }

    private static void portalVertex(VertexConsumer vc, Matrix4f pose, float x, float y) {
        vc.addVertex(pose, x, y, PORTAL_Z); // endPortal 只需位置
    }

    // --- 物品窗框(叠在传送门之上) ---

    private static void window(PoseStack poseStack, MultiBufferSource bufferSource, int light, int overlay) {
        // The window texture is a sprite in the block atlas, so its UVs are the sprite's
        // sub-rectangle rather than 0..1.
        TextureAtlasSprite sprite = Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(WINDOW);
        // The render type does not cull, so this single quad is seen from both sides, unlike the
        // portal cells, which need two quads each.
        VertexConsumer vc = bufferSource.getBuffer(RenderType.entityCutoutNoCull(InventoryMenu.BLOCK_ATLAS));
        Matrix4f pose = poseStack.last().pose();
        // Atlas V grows downward, so the bottom corners (y 0) take V1 and the top corners take V0,
        // which keeps the texture upright.
        windowVertex(vc, pose, light, overlay, 0, 0, sprite.getU0(), sprite.getV1());
        windowVertex(vc, pose, light, overlay, 1, 0, sprite.getU1(), sprite.getV1());
        windowVertex(vc, pose, light, overlay, 1, 1, sprite.getU1(), sprite.getV0());
        windowVertex(vc, pose, light, overlay, 0, 1, sprite.getU0(), sprite.getV0());
    }

    private static void windowVertex(VertexConsumer vc, Matrix4f pose, int light, int overlay, float x, float y, float u, float v) {
        vc.addVertex(pose, x, y, WINDOW_Z).setColor(255, 255, 255, 255).setUv(u, v)
                .setOverlay(overlay).setLight(light).setNormal(0f, 0f, 1f);
    }
}
