// Stand-in for Minecraft's PlacementModifierType, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.MapCodec;

public interface PlacementModifierType<P extends PlacementModifier> {
    MapCodec<P> codec();
}
