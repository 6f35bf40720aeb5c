// Stand-in for Minecraft's UseItemGoal, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

/** A mob uses (drinks) an item; here only its kind of goal is known. */
public class UseItemGoal<T extends Mob> extends Goal {
}
