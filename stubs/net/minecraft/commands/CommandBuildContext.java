// Stand-in for Minecraft's commands, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;

/** The registries that argument types (like items) are read against while commands are built. */
public final class CommandBuildContext {
    private final HolderLookup.Provider registries;

    public CommandBuildContext(HolderLookup.Provider registries) {
        this.registries = registries;
    }
}
