// Stand-in for Minecraft's MobCategory, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    CREATURE,
    MISC
}
