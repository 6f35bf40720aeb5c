// Stand-in for Minecraft's AgeableMob, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** Base of the animals and villagers here. */
public abstract class AgeableMob extends PathfinderMob {
    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }
}
