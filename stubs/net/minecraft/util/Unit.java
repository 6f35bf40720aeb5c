// Stand-in for Minecraft's Unit, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
