// Stand-in for Minecraft's Structure, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.levelgen.structure;

/** A kind of generated structure. Only its identity and registry key are used. */
public abstract class Structure {
}
