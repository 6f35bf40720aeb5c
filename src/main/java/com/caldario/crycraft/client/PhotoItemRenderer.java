/*
 * Draws a photo sheet in two places: as an item model through renderByItem, and as a two-handed
 * first-person view through renderInHand, which PhotoInHand calls. Both paths draw a frame texture
 * with the photo's picture inset on its front and back, and pictureOf picks either the blank
 * texture or the one from PhotoTextures. The item path works in the unit square with quad. The
 * held path rescales to pixel units and uses quadHeld, whose flipped V matches the orientation set
 * up in drawHeldSheet.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.item.PhotoItem;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.joml.Matrix4f;

/**
 * 照片纸物品渲染: 外框贴图之上正反两面各画一次照片(空白照片用空白贴图)。
 */
public class PhotoItemRenderer extends BlockEntityWithoutLevelRenderer {
    public static final ResourceLocation FRAME
            = ResourceLocation.fromNamespaceAndPath("crycraft", "textures/misc/photo_frame.png");
    public static final ResourceLocation BLANK
            = ResourceLocation.fromNamespaceAndPath("crycraft", "textures/misc/photo_blank.png");

    // 照片 128 像素宽时一像素的尺寸
    private static final float PIXEL = 1f / 128f;
    // 外框 142 像素宽, 四边各 7 像素, 按外框宽归一
    private static final float BORDER = 0.049295776f;

    /**
     * Created on the first getCustomRenderer call and shared by every photo stack after that.
     */
    private static PhotoItemRenderer instance;

    public static final IClientItemExtensions EXTENSIONS = new IClientItemExtensions() {
        @Override
        public BlockEntityWithoutLevelRenderer getCustomRenderer() {
            if (instance == null) {
                Minecraft mc = Minecraft.getInstance();
                instance = new PhotoItemRenderer(mc.getBlockEntityRenderDispatcher(), mc.getEntityModels());
            }
            return instance;
        }
    };

    public PhotoItemRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet models) {
        super(dispatcher, models);
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext displayContext,
                             PoseStack poseStack, MultiBufferSource bufferSource, int light, int overlay) {
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        drawSheet(poseStack, bufferSource, light, stack);
    }

    /** 外框铺满单位方格, 照片缩进边框后在其前后各画一面(背面 U 镜像) */
    private static void drawSheet(PoseStack poseStack, MultiBufferSource bufferSource, int light, ItemStack photo) {
        ResourceLocation picture = pictureOf(photo);
        // The frame sits at z 0.5 and the picture faces at 0.501 and 0.499, so each picture face
        // lies just off the frame's plane on its own side.
        quad(poseStack, bufferSource, light, FRAME, 0f, 0f, 1f, 1f, 0.5f);
        quad(poseStack, bufferSource, light, picture, BORDER, BORDER, 1f - BORDER, 1f - BORDER, 0.501f);
        // Swapping x0 and x1 mirrors U on the back face, so the picture reads the right way round
        // when seen from behind.
        quad(poseStack, bufferSource, light, picture, 1f - BORDER, BORDER, BORDER, 1f - BORDER, 0.499f);
    }

    /** 双手托着照片的第一人称姿态, 随视角俯仰、挥动和装备进度变化 */
    public static void renderInHand(PoseStack pose, MultiBufferSource bufferSource, int light,
                                    LocalPlayer player, ItemStack photo,
                                    float pitchLook, float swingProgress, float equipProgress) {
        // At swingProgress 0.5, bob is -0.2 and raises the sheet by 0.1, while swaySqr uses the
        // square root of the progress, so it peaks earlier, at progress 0.25.
        float swing = Mth.sqrt(swingProgress);
        float bob = -0.2F * Mth.sin(swingProgress * (float) Math.PI);
        float swaySqr = -0.4F * Mth.sin(swing * (float) Math.PI);
        pose.pushPose();
        pose.translate(0.0F, -bob / 2.0F, swaySqr);
        float tilt = mapTilt(pitchLook);
        // Equip progress drops the sheet up to 1.2 units below view, and full tilt lowers it a
        // further 0.5 and pitches it by -85 degrees.
        pose.translate(0.0F, 0.04F + equipProgress * -1.2F + tilt * -0.5F, -0.72F);
        pose.mulPose(Axis.XP.rotationDegrees(tilt * -85.0F));
        // Arms are skipped for an invisible player; their own push and pop keep the 90-degree turn
        // off the sheet.
        if (!player.isInvisible()) {
            pose.pushPose();
            pose.mulPose(Axis.YP.rotationDegrees(90.0F));
            renderArm(pose, bufferSource, light, player, HumanoidArm.RIGHT);
            renderArm(pose, bufferSource, light, player, HumanoidArm.LEFT);
            pose.popPose();
        }
        pose.mulPose(Axis.XP.rotationDegrees(Mth.sin(swing * (float) Math.PI) * 20.0F));
        // This doubling combines with the 0.38 scale in drawHeldSheet, so the 128-pixel picture
        // spans 0.76 units.
        pose.scale(2.0F, 2.0F, 2.0F);

        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        drawHeldSheet(pose, bufferSource, light, photo);
        pose.popPose();
    }

    /** 以像素坐标画手持照片: 外框 -7..135, 照片 0..128 正反两面 */
    private static void drawHeldSheet(PoseStack pose, MultiBufferSource bufferSource, int light, ItemStack photo) {
        ResourceLocation picture = pictureOf(photo);
        pose.mulPose(Axis.YP.rotationDegrees(180.0F));
        pose.mulPose(Axis.ZP.rotationDegrees(180.0F));
        pose.scale(0.38F, 0.38F, 0.38F);
        pose.translate(-0.5F, -0.5F, 0.0F);
        // From here on, one unit is one picture pixel; together with the earlier -0.5 shift, this
        // puts pixel 64, the picture's centre, on the origin.
        pose.scale(PIXEL, PIXEL, PIXEL);
        quadHeld(pose, bufferSource, light, FRAME, -7f, -7f, 135f, 135f, 0f);
        // The picture faces lie half a pixel on either side of the frame at z 0, and the back face
        // swaps x to mirror U.
        quadHeld(pose, bufferSource, light, picture, 0f, 0f, 128f, 128f, -0.5f);
        quadHeld(pose, bufferSource, light, picture, 128f, 0f, 0f, 128f, 0.5f);
    }

    /** 用玩家皮肤画一侧手臂; 左右两侧的摆放互为镜像 */
    private static void renderArm(PoseStack pose, MultiBufferSource bufferSource, int light, LocalPlayer player, HumanoidArm arm) {
        RenderSystem.setShaderTexture(0, player.getSkin().texture());
        // The player's renderer is cast to PlayerRenderer to reach its per-hand drawing methods.
        PlayerRenderer renderer = (PlayerRenderer) Minecraft.getInstance()
                .getEntityRenderDispatcher().getRenderer(player);
        float sideMul = arm == HumanoidArm.RIGHT ? 1.0F : -1.0F;
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(92.0F));
        pose.mulPose(Axis.XP.rotationDegrees(45.0F));
        pose.mulPose(Axis.ZP.rotationDegrees(sideMul * -41.0F));
        pose.translate(sideMul * 0.3F, -1.1F, 0.45F);
        if (arm == HumanoidArm.RIGHT) {
            renderer.renderRightHand(pose, bufferSource, light, player);
        } else {
            renderer.renderLeftHand(pose, bufferSource, light, player);
        }
        pose.popPose();
    }

    /** 把俯仰角平滑映射为 0..1 的倾斜量 */
    private static float mapTilt(float pitchLook) {
        // Pitch 0 (or any negative pitch) gives t 1 and tilt 1, pitch 27 gives t 0.5 and tilt 0.5,
        // and pitch 49.5 or more clamps t and tilt to 0; the cosine eases both ends.
        float t = Mth.clamp(1.0F - pitchLook / 45.0F + 0.1F, 0.0F, 1.0F);
        return -Mth.cos(t * (float) Math.PI) * 0.5F + 0.5F;
    }

    private static ResourceLocation pictureOf(ItemStack photo) {
        // Blank sheets skip PhotoTextures entirely.
        return PhotoItem.isBlank(photo) ? BLANK : PhotoTextures.of(photo);
    }

    /** 本地四角 quad: (x0, y0) 对应贴图左下 */
    private static void quad(PoseStack poseStack, MultiBufferSource bufferSource, int light,
                             ResourceLocation texture,
                             float x0, float y0, float x1, float y1, float z) {
        // Each quad uses the text render type bound to its own texture, so the frame and the
        // picture go to separate buffers.
        VertexConsumer vc = bufferSource.getBuffer(RenderType.text(texture));
        Matrix4f pose = poseStack.last().pose();
        vertex(vc, pose, light, x0, y0, z, 0f, 1f);
        vertex(vc, pose, light, x1, y0, z, 1f, 1f);
        vertex(vc, pose, light, x1, y1, z, 1f, 0f);
        vertex(vc, pose, light, x0, y1, z, 0f, 0f);
    }

    /** 与 quad 相同, 但纵向贴图坐标上下相反: (x0, y0) 对应贴图左上 */
    private static void quadHeld(PoseStack poseStack, MultiBufferSource bufferSource, int light,
                                 ResourceLocation texture,
                                 float x0, float y0, float x1, float y1, float z) {
        VertexConsumer vc = bufferSource.getBuffer(RenderType.text(texture));
        Matrix4f pose = poseStack.last().pose();
        vertex(vc, pose, light, x0, y1, z, 0f, 1f);
        vertex(vc, pose, light, x1, y1, z, 1f, 1f);
        vertex(vc, pose, light, x1, y0, z, 1f, 0f);
        vertex(vc, pose, light, x0, y0, z, 0f, 0f);
    }

    /** 本地空间顶点(无 normal/overlay) */
    private static void vertex(VertexConsumer vc, Matrix4f pose, int light, float x, float y, float z, float u, float v) {
        // The white vertex colour leaves the texture colours unchanged.
        vc.addVertex(pose, x, y, z).setColor(255, 255, 255, 255).setUv(u, v).setLight(light);
    }
}
