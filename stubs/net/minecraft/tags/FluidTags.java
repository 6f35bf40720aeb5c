// Stand-in for Minecraft's FluidTags, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

public final class FluidTags {
    public static final TagKey<net.minecraft.world.level.material.Fluid> WATER = create("water");

    private FluidTags() {
    }

    private static TagKey<net.minecraft.world.level.material.Fluid> create(String id) {
        return TagKey.create(Registries.FLUID, ResourceLocation.withDefaultNamespace(id));
    }
}
