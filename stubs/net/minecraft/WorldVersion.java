// Stand-in for Minecraft's WorldVersion, written from CryCraft's calls; not the real Minecraft.
package net.minecraft;

import net.minecraft.server.packs.PackType;

public interface WorldVersion {
    int getPackVersion(PackType type);
}
