// Stand-in for NeoForge's RenderFrameEvent, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Fired around each rendered frame. */
public abstract class RenderFrameEvent extends Event {
    /** Before the frame is drawn. */
    public static class Pre extends RenderFrameEvent {
    }
}
