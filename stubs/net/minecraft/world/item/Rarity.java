// Stand-in for Minecraft's Rarity, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item;

public enum Rarity {
    COMMON,
    RARE
}
