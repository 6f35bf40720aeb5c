// Stand-in for Minecraft's ExperienceOrb, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Experience dropped in the world, worth its value. */
public class ExperienceOrb extends Entity {
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    /** Drops the amount at pos as one orb. */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        if (amount > 0) {
            level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, amount));
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.value = tag.getInt("Value");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Value", value);
    }
}
