// Stand-in for Minecraft's Horse, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Horse extends AgeableMob {
    public Horse(EntityType<? extends Horse> type, Level level) {
        super(type, level);
    }
}
