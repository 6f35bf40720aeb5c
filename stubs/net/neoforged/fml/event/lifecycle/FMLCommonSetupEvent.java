// Stand-in for FML's FMLCommonSetupEvent, written from CryCraft's calls; not the real NeoForge FML.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Common setup on the mod bus. Work queued with {@link #enqueueWork} runs at once, on the calling thread. */
public class FMLCommonSetupEvent extends Event implements IModBusEvent {
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
