// Stand-in for NeoForge's ItemEntityPickupEvent, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.util.TriState;

/** Fired when a player touches an item entity. */
public abstract class ItemEntityPickupEvent extends Event {
    private final Player player;
    private final ItemEntity itemEntity;

    protected ItemEntityPickupEvent(Player player, ItemEntity itemEntity) {
        this.player = player;
        this.itemEntity = itemEntity;
    }

    public Player getPlayer() {
        return player;
    }

    public ItemEntity getItemEntity() {
        return itemEntity;
    }

    /**
     * Before the pickup. TRUE forces it, FALSE forbids it, DEFAULT leaves the vanilla rules
     * (pickup delay, inventory room) to decide.
     */
    public static class Pre extends ItemEntityPickupEvent {
        private TriState canPickup = TriState.DEFAULT;

        public Pre(Player player, ItemEntity itemEntity) {
            super(player, itemEntity);
        }

        public TriState canPickup() {
            return canPickup;
        }

        public void setCanPickup(TriState canPickup) {
            this.canPickup = canPickup;
        }
    }
}
