// Stand-in for Minecraft's BlockTags, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

public final class BlockTags {
    public static final TagKey<net.minecraft.world.level.block.Block> NEEDS_DIAMOND_TOOL = create("needs_diamond_tool");
    public static final TagKey<net.minecraft.world.level.block.Block> INCORRECT_FOR_STONE_TOOL = create("incorrect_for_stone_tool");
    public static final TagKey<net.minecraft.world.level.block.Block> INCORRECT_FOR_IRON_TOOL = create("incorrect_for_iron_tool");
    public static final TagKey<net.minecraft.world.level.block.Block> INCORRECT_FOR_DIAMOND_TOOL = create("incorrect_for_diamond_tool");
    public static final TagKey<net.minecraft.world.level.block.Block> FEATURES_CANNOT_REPLACE = create("features_cannot_replace");
    public static final TagKey<net.minecraft.world.level.block.Block> LEAVES = create("leaves");
    public static final TagKey<net.minecraft.world.level.block.Block> CROPS = create("crops");

    private BlockTags() {
    }

    private static TagKey<net.minecraft.world.level.block.Block> create(String id) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(id));
    }
}
