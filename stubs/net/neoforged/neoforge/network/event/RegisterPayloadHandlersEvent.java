// Stand-in for NeoForge's RegisterPayloadHandlersEvent, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Mod-bus event where mods register their network payloads. */
public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar();
    }
}
