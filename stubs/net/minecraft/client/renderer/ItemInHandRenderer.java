// Stand-in for Minecraft's ItemInHandRenderer, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.renderer;

/** Draws held items in first person; draws nothing here. */
public class ItemInHandRenderer {
}
