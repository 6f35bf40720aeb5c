// Stand-in for Minecraft's SharedConstants, written from CryCraft's calls; not the real Minecraft.
package net.minecraft;

import net.minecraft.server.packs.PackType;

public final class SharedConstants {
    private static final WorldVersion CURRENT = type -> type == PackType.SERVER_DATA ? 48 : 34;

    private SharedConstants() {
    }

    public static WorldVersion getCurrentVersion() {
        return CURRENT;
    }
}
