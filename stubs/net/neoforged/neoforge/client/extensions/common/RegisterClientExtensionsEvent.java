// Stand-in for NeoForge's RegisterClientExtensionsEvent, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.client.extensions.common;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod-bus event binding client item extensions to items. */
public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    private final Map<Item, IClientItemExtensions> itemExtensions = new LinkedHashMap<>();

    public void registerItem(IClientItemExtensions extensions, Item... items) {
        for (Item item : items) {
            if (itemExtensions.putIfAbsent(item, extensions) != null) {
                throw new IllegalStateException("Duplicate client extensions for " + item);
            }
        }
    }

    /** What the listeners registered, by item. */
    public Map<Item, IClientItemExtensions> getItemExtensions() {
        return itemExtensions;
    }
}
