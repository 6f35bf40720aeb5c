// Stand-in for NeoForge's WandererTradesEvent, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.event.village;

import java.util.List;

import net.minecraft.world.entity.npc.VillagerTrades;
import net.neoforged.bus.api.Event;

/** Fired while the wandering trader's trade lists are built; listeners may add listings. */
public class WandererTradesEvent extends Event {
    private final List<VillagerTrades.ItemListing> genericTrades;

    public WandererTradesEvent(List<VillagerTrades.ItemListing> genericTrades) {
        this.genericTrades = genericTrades;
    }

    public List<VillagerTrades.ItemListing> getGenericTrades() {
        return genericTrades;
    }
}
