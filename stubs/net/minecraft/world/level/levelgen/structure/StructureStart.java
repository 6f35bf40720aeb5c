// Stand-in for Minecraft's StructureStart, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.levelgen.structure;

/** One generated structure; the invalid start stands for "none here". */
public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null);

    private final Structure structure;

    public StructureStart(Structure structure) {
        this.structure = structure;
    }

    public boolean isValid() {
        return structure != null;
    }
}
