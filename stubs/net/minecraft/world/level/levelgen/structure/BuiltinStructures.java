// Stand-in for Minecraft's BuiltinStructures, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface BuiltinStructures {
    ResourceKey<Structure> ANCIENT_CITY = ResourceKey.create(Registries.STRUCTURE, ResourceLocation.withDefaultNamespace("ancient_city"));
}
