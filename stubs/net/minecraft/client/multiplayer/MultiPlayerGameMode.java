// Stand-in for Minecraft's MultiPlayerGameMode, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The client's side of player actions. In this single-JVM stand-in a menu click reaches the
 * open menu of the player directly, as the server would apply it.
 */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu != null && menu.containerId == containerId) {
            menu.clicked(slotId, button, clickType, player);
        }
    }

    /** Sent to the server: the button reaches the open menu of the server player this client is connected to. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        Player player = PacketDistributor.connectedPlayer();
        if (player == null) {
            return;
        }
        AbstractContainerMenu menu = player.containerMenu;
        if (menu != null && menu.containerId == containerId) {
            menu.clickMenuButton(player, buttonId);
        }
    }
}
