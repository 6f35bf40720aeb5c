// Stand-in for NeoForge's ServerStartingEvent, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

/** Fired while the server starts, before the levels tick. */
public class ServerStartingEvent extends Event {
    private final MinecraftServer server;

    public ServerStartingEvent(MinecraftServer server) {
        this.server = server;
    }
}
