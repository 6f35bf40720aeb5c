// Stand-in for Minecraft's Position, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
