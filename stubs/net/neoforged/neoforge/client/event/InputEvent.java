// Stand-in for NeoForge's InputEvent, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Player input events. */
public abstract class InputEvent extends Event {
    /**
     * Fired when the attack, use or pick-block key triggers an interaction. Cancelling stops the
     * interaction.
     */
    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final KeyMapping keyMapping;

        public InteractionKeyMappingTriggered(KeyMapping keyMapping) {
            this.keyMapping = keyMapping;
        }

        public boolean isUseItem() {
            return keyMapping == Minecraft.getInstance().options.keyUse;
        }
    }
}
