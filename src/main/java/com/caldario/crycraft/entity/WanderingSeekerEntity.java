package com.caldario.crycraft.entity;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.UseItemGoal;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.level.Level;

/**
 * The Wandering Seeker: a wandering trader that never despawns, does not use
 * items, and hands out the cave shelf when it has no other offers.
 */
public class WanderingSeekerEntity extends WanderingTrader {

    public WanderingSeekerEntity(EntityType<? extends WanderingSeekerEntity> type, Level level) {
        super(type, level);
        // A despawn delay of zero keeps the trader's despawn countdown from running, so the Seeker
        // stays.
        this.setDespawnDelay(0);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // A Seeker does not drink.
        this.goalSelector.getAvailableGoals().removeIf(g -> g.getGoal() instanceof UseItemGoal);
    }

    /** Falls back to the cave shelf when there are no offers yet. */
    @Override
    protected void updateTrades() {
        if (this.getOffers().isEmpty()) {
            // The cave shelf is added only when the offer list is empty, so existing offers are
            // kept; the count is logged on every call.
            com.caldario.crycraft.entity.SeekerSpawning.giveCaveShelf(this);
        }
        CryCraftMod.LOGGER.info("wandering seeker: {} offers", this.getOffers().size());
    }
}
