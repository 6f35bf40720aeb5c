// Stand-in for Minecraft's BakedModel, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public interface BakedModel {
    List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random);

    /** NeoForge's extended form: model data and render type are extra context. */
    default List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data,
                                     RenderType renderType) {
        return getQuads(state, side, random);
    }

    boolean useAmbientOcclusion();

    boolean isGui3d();

    boolean usesBlockLight();

    boolean isCustomRenderer();

    TextureAtlasSprite getParticleIcon();

    ItemOverrides getOverrides();

    /** NeoForge's extension: the layers an item model draws in. */
    default List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous) {
        return List.of(RenderType.entityCutoutNoCull(getParticleIcon().atlasLocation()));
    }
}
