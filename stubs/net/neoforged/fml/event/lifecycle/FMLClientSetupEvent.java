// Stand-in for FML's FMLClientSetupEvent, written from CryCraft's calls; not the real NeoForge FML.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Client setup on the mod bus. Work queued with {@link #enqueueWork} runs at once, on the calling thread. */
public class FMLClientSetupEvent extends Event implements IModBusEvent {
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
