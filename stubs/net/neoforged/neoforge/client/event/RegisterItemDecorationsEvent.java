// Stand-in for NeoForge's RegisterItemDecorationsEvent, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.IItemDecorator;

/** Mod-bus event adding decorators drawn over items in slots. */
public class RegisterItemDecorationsEvent extends Event implements IModBusEvent {
    private final Map<Item, List<IItemDecorator>> decorators = new LinkedHashMap<>();

    public void register(ItemLike itemLike, IItemDecorator decorator) {
        decorators.computeIfAbsent(itemLike.asItem(), item -> new ArrayList<>()).add(decorator);
    }

    /** What the listeners registered, by item. */
    public Map<Item, List<IItemDecorator>> getDecorators() {
        return decorators;
    }
}
