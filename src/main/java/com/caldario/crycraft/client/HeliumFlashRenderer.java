/*
 * Renders an item as a slab one pixel thick. The local player's draw progress picks one of four
 * stages, and each stage has its own texture, window bitmap and body bitmap. Cells set in the
 * window bitmap are filled with end-portal quads and closed in with portal sides. Body cells that
 * are not window cells get textured side walls, and the stage's sprite is then laid over the front
 * and back faces. A single stage index selects from all three arrays, and every drawing step takes
 * a fresh buffer from the caller's MultiBufferSource plus the current pose matrix.
 */
package com.caldario.crycraft.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.LocalPlayer;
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
 * 虚空闪光枪的物品渲染：按蓄力进度选图档，在开孔格子画末地传送门，
 * 在枪身格子画侧壁，最后画贴图薄片的正反两面。
 */
public class HeliumFlashRenderer extends BlockEntityWithoutLevelRenderer {

    /** 图档：0 为闲置，1–3 为蓄力各阶段（见 {@link #drawingOf}）。 */
    private static final ResourceLocation[] DRAWINGS = {
            ResourceLocation.fromNamespaceAndPath("crycraft", "item/void_flash"),
            ResourceLocation.fromNamespaceAndPath("crycraft", "item/void_flash_pulling_0"),
            ResourceLocation.fromNamespaceAndPath("crycraft", "item/void_flash_pulling_1"),
            ResourceLocation.fromNamespaceAndPath("crycraft", "item/void_flash_pulling_2"),
    };

    /**
     * 各图档的 16×16 位图：每行一个 int，第 n 位对应第 n 列。
     *   WINDOW · 传送门开孔
     *   BODY   · 枪身像素
     */
    private static final int[][] WINDOW_ROWS = {
            {0, 0, 0x7800, 0x700, 0xC0, 0x60, 0x30, 0x10, 0x08, 0x08, 0x08, 0x04, 0x04, 0x04, 0x04, 0},
            {0, 0, 0x7800, 0x700, 0xC0, 0x60, 0x30, 0x10, 0x08, 0x08, 0x08, 0x04, 0x04, 0x04, 0x04, 0},
            {0, 0, 0x7000, 0xF00, 0xC0, 0x60, 0x30, 0x10, 0x08, 0x08, 0x08, 0x08, 0x04, 0x04, 0x04, 0},
            {0, 0, 0x0, 0x7F00, 0xC0, 0x60, 0x30, 0x10, 0x08, 0x08, 0x08, 0x08, 0x08, 0x08, 0x08, 0},
    };
    /**
     * Row y and bit x address the same cell as in WINDOW_ROWS. walls() skips any body cell whose
     * window bit is also set, so a cell present in both tables is drawn as portal.
     */
    private static final int[][] BODY_ROWS = {
            {0x0000, 0x7800, 0xFF00, 0x7FC0, 0x07E0, 0x00F0, 0x0078, 0x0038, 0x001C, 0x001C, 0x001C, 0x000E, 0x000E, 0x000E, 0x000E, 0x0004},
            {0x0002, 0x7806, 0xFF0C, 0x7FD8, 0x07F0, 0x00F0, 0x00F8, 0x01B8, 0x031C, 0x061C, 0x001C, 0x000E, 0x000E, 0x000E, 0x000E, 0x0004},
            {0x0000, 0x7004, 0xFF0C, 0x7FD8, 0x0FF0, 0x00F0, 0x00F8, 0x01B8, 0x031C, 0x061C, 0x0C1C, 0x001C, 0x000E, 0x000E, 0x000E, 0x0004},
            {0x0000, 0x0000, 0x7F08, 0xFFD8, 0x7FF0, 0x00F0, 0x00F8, 0x01B8, 0x031C, 0x061C, 0x0C1C, 0x181C, 0x001C, 0x001C, 0x001C, 0x0008},
    };

    /** 薄片后表面与前表面的 Z 坐标 */
    private static final float PORTAL_FLOOR_Z = 0.46875F;
    /**
     * The front lies 1/16 in front of the back at 0.46875, so the slab spans 0.46875 to 0.53125
     * and is centred on z = 0.5. Both wall kinds run between these two depths.
     */
    private static final float DRAWING_FRONT_Z = 0.46875F + 0.06250F;
    private static final float DRAWING_BACK_Z = PORTAL_FLOOR_Z;
    /**
     * Ticks of use for a full draw. With the two thresholds below, 13 ticks (0.65 × 20) reach
     * stage 2 and 18 ticks (0.90 × 20) reach stage 3.
     */
    private static final float FULL_DRAW_TICKS = 20.0F;
    private static final float PULL_MIDDLE = 0.65F;
    private static final float PULL_FULL = 0.90F;

    /**
     * Shared renderer. It stays null until the first getCustomRenderer call fills it.
     */
    private static HeliumFlashRenderer instance;

    /** 首次取用时才创建共享的渲染器实例。 */
    public static final IClientItemExtensions EXTENSIONS = new IClientItemExtensions() {
        @Override
        public BlockEntityWithoutLevelRenderer getCustomRenderer() {
            // Constructed on the first call only, from the client's block entity dispatcher and
            // entity models. Every later call returns this same object.
            if (instance == null) {
                Minecraft mc = Minecraft.getInstance();
                instance = new HeliumFlashRenderer(mc.getBlockEntityRenderDispatcher(), mc.getEntityModels());
            }
            return instance;
        }
    };

    public HeliumFlashRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet models) {
        super(dispatcher, models);
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack poseStack,
                             MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // 复位着色器颜色，免得沿用之前渲染留下的颜色
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // One index picks the texture and both bitmaps, so DRAWINGS, WINDOW_ROWS and BODY_ROWS
        // must keep the same order and length.
        int drawing = drawingOf(stack);
        // The draw order is portal cells, then body walls, then the textured faces. Each step
        // fetches its own buffer from the same MultiBufferSource.
        portal(poseStack, buffer, WINDOW_ROWS[drawing]);
        walls(poseStack, buffer, packedLight, packedOverlay, DRAWINGS[drawing], BODY_ROWS[drawing], WINDOW_ROWS[drawing]);
        drawing(poseStack, buffer, packedLight, packedOverlay, DRAWINGS[drawing]);
    }

    /** 本地玩家正在使用这把枪时按蓄力进度返回 1–3，否则返回 0。 */
    private static int drawingOf(ItemStack stack) {
        LocalPlayer player = Minecraft.getInstance().player;
        // getUseItem() is compared by reference, so only the exact ItemStack object in use shows a
        // draw stage. Any other stack, or no player at all, gets stage 0.
        if (player != null && player.isUsingItem() && player.getUseItem() == stack) {
            // Example: 10 ticks gives 0.5 and stage 1, and 15 ticks gives 0.75 and stage 2.
            // Progress is not capped, so anything from 18 ticks on, past 20 included, returns 3.
            float progress = player.getTicksUsingItem() / FULL_DRAW_TICKS;
            if (progress >= PULL_FULL) return 3;
            if (progress >= PULL_MIDDLE) return 2;
            return 1;
        }
        return 0;
    }

    /** 在开孔格子画正反两面的传送门，并在与非开孔格相邻的边上补侧壁。 */
    private static void portal(PoseStack poseStack, MultiBufferSource buffer, int[] empty) {
        VertexConsumer consumer = buffer.getBuffer(RenderType.endPortal());
        Matrix4f mat = poseStack.last().pose();

        // Bitmap row 0 is the top of the item, so model y is flipped below.
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                if (!set(empty, x, y)) continue;
                float x0 = x / 16f, x1 = (x + 1) / 16f;
                // Example: row y = 0 spans model y 15/16 to 1, and row 15 spans 0 to 1/16.
                float y0 = (15 - y) / 16f, y1 = (16 - y) / 16f;
                portalQuad(consumer, mat, x0, y0, x1, y1, false); // 前向门面
                portalQuad(consumer, mat, x0, y0, x1, y1, true); // 后向门面
                // A side is added only where the neighbour is not a window cell. Row y-1 is the
                // cell above, so its shared edge is the top line y1. Border cells always get sides
                // there, because set() reports out-of-range neighbours as unset.
                if (!set(empty, x,     y - 1)) portalWall(consumer, mat, x0, y1, x1, y1);
                if (!set(empty, x,     y + 1)) portalWall(consumer, mat, x0, y0, x1, y0);
                if (!set(empty, x - 1, y))     portalWall(consumer, mat, x0, y0, x0, y1);
                if (!set(empty, x + 1, y))     portalWall(consumer, mat, x1, y0, x1, y1);
            }
        }
    }

    /**
     * 在属于枪身但不是开孔的格子上，对不与枪身或开孔相邻的边画侧壁；
     * UV 取该像素在贴图中的中心。
     */
    private static void walls(PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay, ResourceLocation texture, int[] solid, int[] empty) {
        TextureAtlasSprite sprite = Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
                .apply(texture);
        // entityCutoutNoCull turns off back-face culling, so one wall quad per edge shows from
        // both sides.
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityCutoutNoCull(InventoryMenu.BLOCK_ATLAS));
        Matrix4f mat = poseStack.last().pose();

        // The sprite's extent in atlas UV space. It maps a pixel index to its position inside the
        // sprite.
        float uSpan = sprite.getU1() - sprite.getU0(), vSpan = sprite.getV1() - sprite.getV0();
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                // Only body cells that are not window cells get textured walls here. Window cells
                // are walled by portal() instead.
                if (!set(solid, x, y)) continue;
                if (set(empty, x, y)) continue;
                // Sampling the pixel's centre gives the whole wall one texel's colour. For
                // example, x = 0 gives u = U0 + uSpan/32.
                float u = sprite.getU0() + uSpan * ((x + 0.5f) / 16f);
                float v = sprite.getV0() + vSpan * ((y + 0.5f) / 16f);
                float x0 = x / 16f, x1 = (x + 1) / 16f;
                float y0 = (15 - y) / 16f, y1 = (16 - y) / 16f;
                // A wall is added only where the neighbour is neither body nor window. A body cell
                // beside a window cell therefore gets no textured wall on that edge; the window
                // cell's portal side closes it instead.
                if (!solid(solid, empty, x, y - 1)) wall(consumer, mat, packedLight, packedOverlay, x0, y1, x1, y1, u, v);
                if (!solid(solid, empty, x, y + 1)) wall(consumer, mat, packedLight, packedOverlay, x0, y0, x1, y0, u, v);
                if (!solid(solid, empty, x - 1, y)) wall(consumer, mat, packedLight, packedOverlay, x0, y0, x0, y1, u, v);
                if (!solid(solid, empty, x + 1, y)) wall(consumer, mat, packedLight, packedOverlay, x1, y0, x1, y1, u, v);
            }
        }
    }

    /** 取第 y 行第 x 位；越界视为未置位 */
    private static boolean set(int[] rows, int x, int y) {
        // The bounds check runs first, so rows[y] is never read with y outside 0–15. For example,
        // with rows[y] = 0b100 only x = 2 returns true.
        return x >= 0 && x <= 15 && y >= 0 && y <= 15 && (rows[y] & (1 << x)) != 0;
    }

    /** 枪身或开孔都算实心 */
    private static boolean solid(int[] body, int[] window, int x, int y) {
        return set(body, x, y) || set(window, x, y);
    }

    /** 一面侧壁：从后表面延伸到前表面 */
    private static void wall(VertexConsumer consumer, Matrix4f mat, int packedLight, int packedOverlay, float ax, float ay, float bx, float by, float u, float v) {
        // The vertices go back a, back b, front b, front a, tracing the rectangle that joins edge
        // a–b at both depths.
        wallVertex(consumer, mat, packedLight, packedOverlay, ax, ay, PORTAL_FLOOR_Z, u, v);
        wallVertex(consumer, mat, packedLight, packedOverlay, bx, by, PORTAL_FLOOR_Z, u, v);
        wallVertex(consumer, mat, packedLight, packedOverlay, bx, by, DRAWING_FRONT_Z, u, v);
        wallVertex(consumer, mat, packedLight, packedOverlay, ax, ay, DRAWING_FRONT_Z, u, v);
    }

    private static void wallVertex(VertexConsumer consumer, Matrix4f mat, int packedLight, int packedOverlay, float x, float y, float z, float u, float v) {
        consumer.addVertex(mat, x, y, z).setColor(0xFFFFFFFF).setUv(u, v)
                .setOverlay(packedOverlay).setLight(packedLight).setNormal(0f, 0f, 1f);
    }

    /** 传送门侧壁：背靠背的两面，从哪一侧看都可见 */
    private static void portalWall(VertexConsumer consumer, Matrix4f mat, float ax, float ay, float bx, float by) {
        // The first four vertices trace the side in one winding, and the last four repeat the same
        // corners in reverse order.
        portalVertex(consumer, mat, ax, ay, PORTAL_FLOOR_Z);
        portalVertex(consumer, mat, bx, by, PORTAL_FLOOR_Z);
        portalVertex(consumer, mat, bx, by, DRAWING_FRONT_Z);
        portalVertex(consumer, mat, ax, ay, DRAWING_FRONT_Z);
        portalVertex(consumer, mat, ax, ay, PORTAL_FLOOR_Z);
        portalVertex(consumer, mat, ax, ay, DRAWING_FRONT_Z);
        portalVertex(consumer, mat, bx, by, DRAWING_FRONT_Z);
        portalVertex(consumer, mat, bx, by, PORTAL_FLOOR_Z);
    }

    /** 一块传送门贴片；flipped 时反向绕序 */
    private static void portalQuad(VertexConsumer consumer, Matrix4f mat, float x0, float y0, float x1, float y1, boolean flipped) {
        // Both windings lie on PORTAL_FLOOR_Z. Only the corner order differs, which turns the quad
        // to face the opposite way.
        if (flipped) {
            portalVertex(consumer, mat, x0, y0, PORTAL_FLOOR_Z);
            portalVertex(consumer, mat, x0, y1, PORTAL_FLOOR_Z);
            portalVertex(consumer, mat, x1, y1, PORTAL_FLOOR_Z);
            portalVertex(consumer, mat, x1, y0, PORTAL_FLOOR_Z);
        } else {
            portalVertex(consumer, mat, x0, y0, PORTAL_FLOOR_Z);
            portalVertex(consumer, mat, x1, y0, PORTAL_FLOOR_Z);
            portalVertex(consumer, mat, x1, y1, PORTAL_FLOOR_Z);
            portalVertex(consumer, mat, x0, y1, PORTAL_FLOOR_Z);
        }
    }

    /** 传送门渲染类型的顶点只要位置 */
    private static void portalVertex(VertexConsumer consumer, Matrix4f mat, float x, float y, float z) {
        consumer.addVertex(mat, x, y, z);
    }

    /** 贴图薄片的正反两面 */
    private static void drawing(PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay, ResourceLocation texture) {
        TextureAtlasSprite sprite = Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
                .apply(texture);
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityCutoutNoCull(InventoryMenu.BLOCK_ATLAS));
        Matrix4f mat = poseStack.last().pose();

        // The back face at PORTAL_FLOOR_Z uses the reversed winding and the front face at
        // DRAWING_FRONT_Z the normal one, so each faces outward from the slab.
        drawingFace(consumer, mat, packedLight, packedOverlay, sprite, PORTAL_FLOOR_Z, true);
        drawingFace(consumer, mat, packedLight, packedOverlay, sprite, DRAWING_FRONT_Z, false);
    }

    private static void drawingFace(VertexConsumer consumer, Matrix4f mat, int packedLight, int packedOverlay, TextureAtlasSprite sprite, float z, boolean flipped) {
        if (flipped) {
            // Model y = 0 maps to V1 because atlas V grows downward, which keeps the sprite
            // upright. Corner (0,0) takes the sprite's bottom-left texel.
            drawingVertex(consumer, mat, packedLight, packedOverlay, 0f, 0f, sprite.getU0(), sprite.getV1(), z);
            drawingVertex(consumer, mat, packedLight, packedOverlay, 0f, 1f, sprite.getU0(), sprite.getV0(), z);
            drawingVertex(consumer, mat, packedLight, packedOverlay, 1f, 1f, sprite.getU1(), sprite.getV0(), z);
            drawingVertex(consumer, mat, packedLight, packedOverlay, 1f, 0f, sprite.getU1(), sprite.getV1(), z);
        } else {
            drawingVertex(consumer, mat, packedLight, packedOverlay, 0f, 0f, sprite.getU0(), sprite.getV1(), z);
            drawingVertex(consumer, mat, packedLight, packedOverlay, 1f, 0f, sprite.getU1(), sprite.getV1(), z);
            drawingVertex(consumer, mat, packedLight, packedOverlay, 1f, 1f, sprite.getU1(), sprite.getV0(), z);
            drawingVertex(consumer, mat, packedLight, packedOverlay, 0f, 1f, sprite.getU0(), sprite.getV0(), z);
        }
    }

    /** x and y are the quad's position; u and v are the atlas texture coordinates. */
    private static void drawingVertex(VertexConsumer consumer, Matrix4f mat, int packedLight, int packedOverlay, float x, float y, float u, float v, float z) {
        // White at full alpha leaves the sprite's colours unchanged. The light and overlay values
        // are passed straight through from renderByItem.
        consumer.addVertex(mat, x, y, z).setColor(0xFFFFFFFF).setUv(u, v)
                .setOverlay(packedOverlay).setLight(packedLight).setNormal(0f, 0f, 1f);
    }
}
