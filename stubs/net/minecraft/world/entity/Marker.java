// Stand-in for Minecraft's Marker, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/** An entity that holds a place and does nothing. */
public class Marker extends Entity {
    private CompoundTag data = new CompoundTag();

    public Marker(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    @Override
    public void tick() {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.data = tag.getCompound("data");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.put("data", data.copy());
    }
}
