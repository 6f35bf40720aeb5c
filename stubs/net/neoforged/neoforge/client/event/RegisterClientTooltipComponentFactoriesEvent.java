// Stand-in for NeoForge's RegisterClientTooltipComponentFactoriesEvent, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod-bus event linking tooltip data classes to the client components that draw them. */
public class RegisterClientTooltipComponentFactoriesEvent extends Event implements IModBusEvent {
    private final Map<Class<? extends TooltipComponent>, Function<? super TooltipComponent, ? extends ClientTooltipComponent>> factories =
            new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends TooltipComponent> void register(Class<T> type, Function<? super T, ? extends ClientTooltipComponent> factory) {
        if (factories.putIfAbsent(type, (Function<? super TooltipComponent, ? extends ClientTooltipComponent>) factory) != null) {
            throw new IllegalStateException("Duplicate tooltip component factory for " + type);
        }
    }

    /** What the listeners registered, by data class. */
    public Map<Class<? extends TooltipComponent>, Function<? super TooltipComponent, ? extends ClientTooltipComponent>> getFactories() {
        return factories;
    }
}
