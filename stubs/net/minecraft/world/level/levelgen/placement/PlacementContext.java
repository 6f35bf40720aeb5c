// Stand-in for Minecraft's PlacementContext, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.levelgen.placement;

import net.minecraft.world.level.WorldGenLevel;

/** The level a placed feature's positions are worked out in. */
public class PlacementContext {
    private final WorldGenLevel level;

    public PlacementContext(WorldGenLevel level) {
        this.level = level;
    }

    public WorldGenLevel getLevel() {
        return level;
    }
}
