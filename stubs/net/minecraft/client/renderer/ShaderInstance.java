// Stand-in for Minecraft's ShaderInstance, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.renderer;

/** A loaded shader program; nothing is compiled. */
public class ShaderInstance {
}
