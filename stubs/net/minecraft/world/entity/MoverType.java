// Stand-in for Minecraft's MoverType, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity;

public enum MoverType {
    SELF
}
