// Stand-in for Minecraft's commands, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.commands;

/** Handed to argument types (like items) while commands are built; the stand-in's argument types read the built-in registries, so it holds nothing. */
public final class CommandBuildContext {
}
