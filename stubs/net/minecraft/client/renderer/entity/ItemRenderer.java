// Stand-in for Minecraft's ItemRenderer, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Item drawing. No item models are baked in the stand-in, so every item gets the same model without
 * quads, and a draw call draws nothing.
 */
public class ItemRenderer {
    private static final BakedModel EMPTY_MODEL =
            new EmptyItemModel(new TextureAtlasSprite(TextureAtlas.LOCATION_BLOCKS, 0.0F, 1.0F, 0.0F, 1.0F));

    /**
     * The stack, level, entity and seed are ignored, whereas Minecraft picks the item's own model
     * and resolves its overrides from them.
     */
    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        return EMPTY_MODEL;
    }

    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int packedLight, int packedOverlay,
                             PoseStack poseStack, MultiBufferSource buffers, Level level, int seed) {
    }

    public void renderStatic(LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext, boolean leftHand,
                             PoseStack poseStack, MultiBufferSource buffers, Level level, int packedLight,
                             int packedOverlay, int seed) {
    }

    public void render(ItemStack stack, ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight, int packedOverlay, BakedModel model) {
    }

    public void renderModelLists(BakedModel model, ItemStack stack, int packedLight, int packedOverlay,
                                 PoseStack poseStack, VertexConsumer consumer) {
    }

    private record EmptyItemModel(TextureAtlasSprite particle) implements BakedModel {
        @Override
        public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
            return List.of();
        }

        @Override
        public boolean useAmbientOcclusion() {
            return true;
        }

        @Override
        public boolean isGui3d() {
            return false;
        }

        @Override
        public boolean usesBlockLight() {
            return false;
        }

        @Override
        public boolean isCustomRenderer() {
            return false;
        }

        @Override
        public TextureAtlasSprite getParticleIcon() {
            return particle;
        }

        @Override
        public ItemOverrides getOverrides() {
            return ItemOverrides.EMPTY;
        }
    }
}
