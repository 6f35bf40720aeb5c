// Stand-in for Minecraft's RenderShape, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    MODEL
}
