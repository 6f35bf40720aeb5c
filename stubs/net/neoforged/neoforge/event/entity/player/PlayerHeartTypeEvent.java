// Stand-in for NeoForge's PlayerHeartTypeEvent, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.client.gui.Gui;
import net.minecraft.world.entity.player.Player;

/** Asks which heart sprite the health bar uses for a player. */
public class PlayerHeartTypeEvent extends PlayerEvent {
    private Gui.HeartType type;

    public PlayerHeartTypeEvent(Player player, Gui.HeartType type) {
        super(player);
        this.type = type;
    }

    public Gui.HeartType getType() {
        return type;
    }

    public void setType(Gui.HeartType type) {
        this.type = type;
    }
}
