// Stand-in for Minecraft's PoiType, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Set;
import net.minecraft.world.level.block.state.BlockState;

/** A kind of point of interest: the block states that are one, tickets and range. */
public record PoiType(Set<BlockState> matchingStates, int maxTickets, int validRange) {
}
