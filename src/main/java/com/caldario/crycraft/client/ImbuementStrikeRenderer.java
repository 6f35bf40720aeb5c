/*
 * Draws an imbuement strike as one lightning arc, using only the bolt stored under "s0" in the
 * entity's bolts tag. Its start point, direction and length go to
 * PlasmaLightningRenderer.renderBolt. Nothing is drawn when that entry is absent or its length is
 * not positive.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.entity.ImbuementStrikeEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** draws the strike's slot-0 bolt as a single arc; other slots are not drawn. */
@OnlyIn(Dist.CLIENT)
public class ImbuementStrikeRenderer extends EntityRenderer<ImbuementStrikeEntity> {

    public ImbuementStrikeRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void render(ImbuementStrikeEntity arc, float yaw, float pt, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
        CompoundTag bolts = arc.bolts();
        if (!bolts.contains("s0")) return;
        CompoundTag b = bolts.getCompound("s0");
        double len = b.getDouble("len");
        // A missing "len" key reads as 0, so an incomplete entry is skipped here as well.
        if (len <= 0) return;

        Vec3 start = new Vec3(b.getDouble("x"), b.getDouble("y"), b.getDouble("z"));
        Vec3 dir = new Vec3(b.getDouble("dx"), b.getDouble("dy"), b.getDouble("dz"));
        // The last argument comes from the entity id, e.g. id 5 gives 155. It differs between
        // strikes but stays the same for one strike on every frame.
        PlasmaLightningRenderer.renderBolt(poseStack, buffers, arc, start, dir,
            (float) len, 1f, arc.getId() * 31);
    }

    @Override
    public ResourceLocation getTextureLocation(ImbuementStrikeEntity arc) {
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
