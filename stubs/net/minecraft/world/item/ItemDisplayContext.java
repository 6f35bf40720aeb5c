// Stand-in for Minecraft's ItemDisplayContext, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE, FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND, GUI, GROUND, FIXED;
}
