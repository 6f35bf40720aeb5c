/*
 * Draws a painting entity as a slab 1/16 block thick, rotated about Y by 180 minus the entity yaw.
 * Each cell of the variant's width × height grid gets a front quad carrying its share of the
 * variant texture. In a second buffer, each cell also gets a back quad and four edge strips that
 * use the vanilla back texture. Every cell takes its light from the block at its own centre, so a
 * large painting can be lit unevenly. frontOf chooses the front texture from the variant key and
 * also answers getTextureLocation.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.entity.HifumiPaintingEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.decoration.PaintingVariant;

/**
 * {@link HifumiPaintingEntity} 的渲染器：正面按变体选贴图，背面和四边用原版的背面贴图。
 */
public class HifumiPaintingRenderer extends EntityRenderer<HifumiPaintingEntity> {

    /** 1/32 格——画的半厚 */
    private static final float DEPTH = 1f / 32f;
    /** 1/16 格——四边在背面贴图上取的宽度 */
    private static final float FRAME = 2f / 32f;

    private static final ResourceLocation BIG = texture("hifumi");
    private static final ResourceLocation SMALL = texture("hifumi_small");
    private static final ResourceLocation BACK = ResourceLocation.withDefaultNamespace("textures/painting/back.png");

    private static ResourceLocation texture(String variant) {
        return ResourceLocation.fromNamespaceAndPath("crycraft", "textures/painting/" + variant + ".png");
    }

    public HifumiPaintingRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(HifumiPaintingEntity entity) {
        return frontOf(entity);
    }

    @Override
    public void render(HifumiPaintingEntity entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffer, int light) {
        PaintingVariant variant = entity.getVariant().value();
        // Clamped to at least 1, so the loops always draw one cell and uStep and vStep stay finite
        // even for a zero-sized variant.
        int width = Math.max(1, variant.width());
        int height = Math.max(1, variant.height());
        ResourceLocation front = frontOf(entity);

        // pushPose and popPose keep the rotation to this painting and leave the caller's pose
        // stack as it was.
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(180 - entityYaw));
        renderFront(pose, buffer.getBuffer(RenderType.entitySolid(front)), entity, width, height);
        renderBack(pose, buffer.getBuffer(RenderType.entitySolid(BACK)), entity, width, height);
        pose.popPose();
    }

    /** 变体路径以 hifumi_small 结尾时用小图，否则用大图。 */
    private static ResourceLocation frontOf(Painting entity) {
        // A variant without a registry key, or with any other path, falls back to BIG. For
        // example, a path ending in hifumi_small selects SMALL.
        return entity.getVariant().unwrapKey()
                .map(key -> key.location().getPath())
                .filter(path -> path.endsWith("hifumi_small"))
                .map(path -> SMALL)
                .orElse(BIG);
    }

    // ---- 正面：每格一块 quad，整幅贴图按格切分 ----

    private void renderFront(PoseStack poseStack, VertexConsumer consumer, Painting entity, int width, int height) {
        PoseStack.Pose pose = poseStack.last();
        // The grid is centred on the entity origin. For example, width 3 runs x from −1.5 to 1.5.
        float left = -width / 2f;
        float top = -height / 2f;
        double uStep = 1.0D / width;
        double vStep = 1.0D / height;

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                float x1 = left + (x + 1);
                float x0 = left + x;
                float y1 = top + (y + 1);
                float y0 = top + y;
                int packedLight = lightAt(entity, x0, x1, y0, y1);
                // U counts down from the right: with width 2, cell 0 takes u 1 to 0.5 and cell 1
                // takes 0.5 to 0. The front faces −Z, where local +x is on the viewer's left, so
                // the reversal keeps the picture unmirrored. V is reversed in the same way, so
                // texture row 0 lands on the top cell.
                float u0 = (float) (uStep * (width - x));
                float u1 = (float) (uStep * (width - (x + 1)));
                float v0 = (float) (vStep * (height - y));
                float v1 = (float) (vStep * (height - (y + 1)));
                // All front vertices lie at z = −DEPTH with the normal pointing along −Z.
                vertex(consumer, pose, x1, y0, u1, v0, -DEPTH, 0, 0, -1, packedLight);
                vertex(consumer, pose, x0, y0, u0, v0, -DEPTH, 0, 0, -1, packedLight);
                vertex(consumer, pose, x0, y1, u0, v1, -DEPTH, 0, 0, -1, packedLight);
                vertex(consumer, pose, x1, y1, u1, v1, -DEPTH, 0, 0, -1, packedLight);
            }
        }
    }

    // ---- 背面与四边：每格都画背面和上下左右四个侧面 ----

    private void renderBack(PoseStack poseStack, VertexConsumer consumer, Painting entity, int width, int height) {
        PoseStack.Pose pose = poseStack.last();
        float left = -width / 2f;
        float top = -height / 2f;

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                float x1 = left + (x + 1);
                float x0 = left + x;
                float y1 = top + (y + 1);
                float y0 = top + y;
                int packedLight = lightAt(entity, x0, x1, y0, y1);

                // 背面
                vertex(consumer, pose, x1, y1, 1.0F, 0.0F, DEPTH, 0, 0, 1, packedLight);
                // Each cell's back quad covers the full 0–1 UV range, so the back texture repeats
                // once per cell rather than stretching across the whole painting.
                vertex(consumer, pose, x0, y1, 0.0F, 0.0F, DEPTH, 0, 0, 1, packedLight);
                vertex(consumer, pose, x0, y0, 0.0F, 1.0F, DEPTH, 0, 0, 1, packedLight);
                vertex(consumer, pose, x1, y0, 1.0F, 1.0F, DEPTH, 0, 0, 1, packedLight);

                // 上边
                vertex(consumer, pose, x1, y1, 0.0F, 0.0F, -DEPTH, 0, 1, 0, packedLight);
                // Edge strips take a FRAME-high band of the back texture and run from z = −DEPTH
                // to +DEPTH. Every cell draws all four edges, including those it shares with
                // neighbouring cells.
                vertex(consumer, pose, x0, y1, 1.0F, 0.0F, -DEPTH, 0, 1, 0, packedLight);
                vertex(consumer, pose, x0, y1, 1.0F, FRAME, DEPTH, 0, 1, 0, packedLight);
                vertex(consumer, pose, x1, y1, 0.0F, FRAME, DEPTH, 0, 1, 0, packedLight);

                // 下边
                vertex(consumer, pose, x1, y0, 0.0F, 0.0F, DEPTH, 0, -1, 0, packedLight);
                vertex(consumer, pose, x0, y0, 1.0F, 0.0F, DEPTH, 0, -1, 0, packedLight);
                vertex(consumer, pose, x0, y0, 1.0F, FRAME, -DEPTH, 0, -1, 0, packedLight);
                vertex(consumer, pose, x1, y0, 0.0F, FRAME, -DEPTH, 0, -1, 0, packedLight);

                // x1 一侧
                vertex(consumer, pose, x1, y1, FRAME, 0.0F, DEPTH, -1, 0, 0, packedLight);
                // The side strips turn the band sideways: U spans 0 to FRAME and V spans the full
                // 0–1.
                vertex(consumer, pose, x1, y0, FRAME, 1.0F, DEPTH, -1, 0, 0, packedLight);
                vertex(consumer, pose, x1, y0, 0.0F, 1.0F, -DEPTH, -1, 0, 0, packedLight);
                vertex(consumer, pose, x1, y1, 0.0F, 0.0F, -DEPTH, -1, 0, 0, packedLight);

                // x0 一侧
                vertex(consumer, pose, x0, y1, FRAME, 0.0F, -DEPTH, 1, 0, 0, packedLight);
                vertex(consumer, pose, x0, y0, FRAME, 1.0F, -DEPTH, 1, 0, 0, packedLight);
                vertex(consumer, pose, x0, y0, 0.0F, 1.0F, DEPTH, 1, 0, 0, packedLight);
                vertex(consumer, pose, x0, y1, 0.0F, 0.0F, DEPTH, 1, 0, 0, packedLight);
            }
        }
    }

    /** 按格子中心所在的方块取光照。 */
    private int lightAt(Painting entity, float x0, float x1, float y0, float y1) {
        // The sample starts from the entity's own block and moves along the wall by the cell
        // centre h, with the sign set by the facing. Example: facing NORTH, entity x 10.5 and h =
        // −0.5 give bx = floor(10.0) = 10. Any facing other than the four horizontal ones keeps
        // the entity's block x and z.
        int bx = entity.getBlockX();
        // Height also uses the cell centre. For height 2, cell 0 spans y −1 to 0 with centre −0.5,
        // so an entity at y 64.5 samples block y 64.
        int by = Mth.floor(entity.getY() + (y1 + y0) / 2.0F);
        int bz = entity.getBlockZ();
        Direction direction = entity.getDirection();
        float h = (x1 + x0) / 2.0F;
        if (direction == Direction.NORTH) {
            bx = Mth.floor(entity.getX() + h);
        } else if (direction == Direction.WEST) {
            bz = Mth.floor(entity.getZ() - h);
        } else if (direction == Direction.SOUTH) {
            bx = Mth.floor(entity.getX() - h);
        } else if (direction == Direction.EAST) {
            bz = Mth.floor(entity.getZ() + h);
        }
        return LevelRenderer.getLightColor(entity.level(), new BlockPos(bx, by, bz));
    }

    private void vertex(VertexConsumer consumer, PoseStack.Pose pose,
                        float x, float y, float u, float v, float z,
                        int nx, int ny, int nz, int packedLight) {
        // Colour −1 is opaque white and leaves texels unchanged. Passing the pose to setNormal
        // rotates the normal together with the position.
        consumer.addVertex(pose, x, y, z)
                .setColor(-1)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(pose, nx, ny, nz);
    }
}
