/*
 * A block entity renderer for the aegis block. Its render() draws nothing, and haloYaw converts
 * the block's FACING property into a yaw in degrees.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.block.HifumiAegisBlock;
import com.caldario.crycraft.block.HifumiAegisBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 立牌光环的方块实体渲染器；目前不绘制任何内容。
 */
public class HifumiAegisHaloRenderer implements BlockEntityRenderer<HifumiAegisBlockEntity> {

    private static final double CENTRE_Y = 1.15;

    public HifumiAegisHaloRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(HifumiAegisBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffer, int light, int overlay) {
    }

    /**
     * 按方块朝向换算光环的 yaw：北 0、东 90、南 180、西 270，再以 {@link #BACK_OFF_YAW} 减之。
     */
    static float haloYaw(BlockState state) {
        // Only the four horizontal facings are mapped. Any other value, such as UP or DOWN, falls
        // back to 0, the same as NORTH.
        int facingYaw = switch (state.getValue(HifumiAegisBlock.FACING)) {
            case NORTH -> 0;
            case EAST -> 90;
            case SOUTH -> 180;
            case WEST -> 270;
            default -> 0;
        };
        // The result is 180 minus the facing yaw: EAST gives 90, SOUTH gives 0 and WEST gives −90.
        return BACK_OFF_YAW - facingYaw;
    }

    private static final float BACK_OFF_YAW = 180f;
}
