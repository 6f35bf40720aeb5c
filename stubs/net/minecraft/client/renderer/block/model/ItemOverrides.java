// Stand-in for Minecraft's ItemOverrides, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.renderer.block.model;

public class ItemOverrides {
    public static final ItemOverrides EMPTY = new ItemOverrides();
}
