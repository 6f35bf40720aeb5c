// Stand-in for Minecraft's Blocks, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/** The vanilla blocks CryCraft names, registered under their vanilla ids. */
public class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().noCollission().air().replaceable()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of()
            .requiresCorrectToolForDrops().strength(1.5F, 6.0F)));
    /**
     * Blocks without a sound call keep the stone sound in this stub, whereas in vanilla the grass
     * block, crafting table, soul sand, bone block and sculk each have their own sound type.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block(BlockBehaviour.Properties.of()
            .randomTicks().strength(0.6F)));
    public static final Block OBSIDIAN = register("obsidian", new Block(BlockBehaviour.Properties.of()
            .requiresCorrectToolForDrops().strength(50.0F, 1200.0F)));
    public static final Block DIORITE = register("diorite", new Block(BlockBehaviour.Properties.of()
            .requiresCorrectToolForDrops().strength(1.5F, 6.0F)));
    /**
     * Water and lava here have no level property, so every state reports a source fluid, unlike
     * vanilla, where each level from 1 to 15 gives a flowing fluid state.
     */
    public static final Block WATER = register("water", new FluidBlock(BlockBehaviour.Properties.of()
            .noCollission().strength(100.0F).replaceable(), true));
    public static final Block LAVA = register("lava", new FluidBlock(BlockBehaviour.Properties.of()
            .noCollission().randomTicks().strength(100.0F).lightLevel(state -> 15).replaceable(), false));
    public static final Block SANDSTONE = register("sandstone", new Block(BlockBehaviour.Properties.of()
            .requiresCorrectToolForDrops().strength(0.8F)));
    public static final Block PRISMARINE = register("prismarine", new Block(BlockBehaviour.Properties.of()
            .requiresCorrectToolForDrops().strength(1.5F, 6.0F)));
    /**
     * The crafting table here opens no menu, and the furnace below keeps no block entity, unlike
     * their vanilla blocks.
     */
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(BlockBehaviour.Properties.of()
            .strength(2.5F)));
    public static final Block FURNACE = register("furnace", new LitBlock(BlockBehaviour.Properties.of()
            .requiresCorrectToolForDrops().strength(3.5F)
            .lightLevel(state -> state.getValue(BlockStateProperties.LIT) ? 13 : 0)));
    public static final Block SOUL_SAND = register("soul_sand", new Block(BlockBehaviour.Properties.of()
            .strength(0.5F)));
    public static final Block BELL = register("bell", new Block(BlockBehaviour.Properties.of()
            .requiresCorrectToolForDrops().strength(5.0F).noOcclusion()));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(BlockBehaviour.Properties.of()
            .requiresCorrectToolForDrops().lightLevel(state -> 3).randomTicks().strength(0.5F)));
    public static final Block BONE_BLOCK = register("bone_block", new Block(BlockBehaviour.Properties.of()
            .requiresCorrectToolForDrops().strength(2.0F)));
    public static final Block BUBBLE_COLUMN = register("bubble_column", new FluidBlock(BlockBehaviour.Properties.of()
            .noCollission().replaceable(), true));
    public static final Block DIRT_PATH = register("dirt_path", new Block(BlockBehaviour.Properties.of()
            .strength(0.65F)));
    public static final Block AMETHYST_BLOCK = register("amethyst_block", new Block(BlockBehaviour.Properties.of()
            .strength(1.5F).sound(SoundType.AMETHYST).requiresCorrectToolForDrops()));
    public static final Block SCULK = register("sculk", new Block(BlockBehaviour.Properties.of()
            .strength(0.2F)));

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }

    /** A block whose state is a fluid source (water, lava, a bubble column in water). */
    private static final class FluidBlock extends Block {
        private final boolean water;

        FluidBlock(BlockBehaviour.Properties properties, boolean water) {
            super(properties);
            this.water = water;
        }

        @Override
        protected FluidState getFluidState(BlockState state) {
            return (water ? Fluids.WATER : Fluids.LAVA).defaultFluidState();
        }
    }

    /** A facing block that can be lit, like the furnace. */
    private static final class LitBlock extends Block {
        LitBlock(BlockBehaviour.Properties properties) {
            super(properties);
            registerDefaultState(stateDefinition.any().setValue(BlockStateProperties.LIT, false));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.LIT);
        }
    }
}
