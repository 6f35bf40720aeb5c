// Stand-in for Minecraft's WanderingTrader, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.npc;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.UseItemGoal;
import net.minecraft.world.level.Level;

/**
 * A trader that leaves when its despawn delay runs out (0 means it stays). Its goals include
 * drinking an item (a UseItemGoal), as a trader's do.
 */
public class WanderingTrader extends AbstractVillager {
    private int despawnDelay;

    public WanderingTrader(EntityType<? extends WanderingTrader> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new UseItemGoal<>());
    }

    public void setDespawnDelay(int despawnDelay) {
        this.despawnDelay = despawnDelay;
    }

    @Override
    protected void updateTrades() {
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && despawnDelay > 0 && --despawnDelay == 0) {
            discard();
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("DespawnDelay", despawnDelay);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.despawnDelay = tag.getInt("DespawnDelay");
    }
}
