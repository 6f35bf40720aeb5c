// Stand-in for Minecraft's Fluids, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.Blocks;

public class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid(() -> Blocks.AIR.defaultBlockState(), 0));
    public static final Fluid WATER = register("water", new Fluid(() -> Blocks.WATER.defaultBlockState(), 5));
    public static final Fluid LAVA = register("lava", new Fluid(() -> Blocks.LAVA.defaultBlockState(), 30));

    static {
        // The game's fluid tag minecraft:water holds water.
        BuiltInRegistries.FLUID.addToTag(FluidTags.WATER, WATER);
    }

    private static Fluid register(String id, Fluid fluid) {
        return Registry.register(BuiltInRegistries.FLUID, ResourceLocation.withDefaultNamespace(id), fluid);
    }
}
