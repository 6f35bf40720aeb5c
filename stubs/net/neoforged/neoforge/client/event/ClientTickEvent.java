// Stand-in for NeoForge's ClientTickEvent, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Fired around a client tick. */
public abstract class ClientTickEvent extends Event {
    /** After the client ticked. */
    public static class Post extends ClientTickEvent {
    }
}
