// Stand-in for Minecraft's Enemy, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.monster;

/** Marks hostile mobs. */
public interface Enemy {
}
