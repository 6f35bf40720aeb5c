// Stand-in for Minecraft's BlockEntityRenderDispatcher, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.renderer.blockentity;

/** Dispatches block-entity rendering; nothing is drawn here. */
public class BlockEntityRenderDispatcher {
}
