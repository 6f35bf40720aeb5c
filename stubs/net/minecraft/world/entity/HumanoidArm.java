// Stand-in for Minecraft's HumanoidArm, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT,
    RIGHT
}
