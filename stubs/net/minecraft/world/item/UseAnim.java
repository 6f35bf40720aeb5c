// Stand-in for Minecraft's UseAnim, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item;

public enum UseAnim {
    NONE, EAT, DRINK, BOW, SPEAR, SPYGLASS
}
