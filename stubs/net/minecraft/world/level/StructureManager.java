// Stand-in for Minecraft's StructureManager, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** The structures of a level. The stand-in level generates no structures, so no position is inside one. */
public class StructureManager {
    public Map<Structure, LongSet> getAllStructuresAt(BlockPos pos) {
        return new HashMap<>();
    }

    public StructureStart getStructureWithPieceAt(BlockPos pos, Structure structure) {
        return StructureStart.INVALID_START;
    }
}
