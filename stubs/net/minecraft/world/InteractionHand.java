// Stand-in for Minecraft's InteractionHand, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
