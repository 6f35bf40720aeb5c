// Stand-in for Minecraft's TamableAnimal, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends AgeableMob implements OwnableEntity {
    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean isTame() {
        return false;
    }

    @Override
    @Nullable
    public UUID getOwnerUUID() {
        return null;
    }
}
