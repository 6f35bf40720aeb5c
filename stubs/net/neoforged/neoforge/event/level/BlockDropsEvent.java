// Stand-in for NeoForge's BlockDropsEvent, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.event.level;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;

/** Fired with the item entities and experience a broken block is about to drop. */
public class BlockDropsEvent extends Event {
    private final ServerLevel level;
    private final BlockState state;
    private final List<ItemEntity> drops;
    private final Entity breaker;
    private int droppedExperience;

    public BlockDropsEvent(ServerLevel level, BlockState state, List<ItemEntity> drops,
                           Entity breaker, int droppedExperience) {
        this.level = level;
        this.state = state;
        this.drops = drops;
        this.breaker = breaker;
        this.droppedExperience = droppedExperience;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockState getState() {
        return state;
    }

    public List<ItemEntity> getDrops() {
        return drops;
    }

    /** The entity that broke the block, or null. */
    public Entity getBreaker() {
        return breaker;
    }

    public int getDroppedExperience() {
        return droppedExperience;
    }

    public void setDroppedExperience(int droppedExperience) {
        this.droppedExperience = droppedExperience;
    }
}
