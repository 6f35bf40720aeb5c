// Stand-in for Minecraft's Wolf, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal implements NeutralMob {
    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    public boolean hasArmor() {
        return !getBodyArmorItem().isEmpty();
    }

    @Override
    public int getRemainingPersistentAngerTime() {
        return 0;
    }
}
