// Stand-in for Minecraft's Goal, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.ai.goal;

/** Something a mob may decide to do. */
public abstract class Goal {
}
