// Stand-in for NeoForge's Capabilities, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.items.IItemHandler;

/** The capabilities NeoForge defines. */
public final class Capabilities {
    private Capabilities() {
    }

    public static final class ItemHandler {
        /** Item storage of a block; the context is the side queried (may be null). */
        public static final BlockCapability<IItemHandler, Direction> BLOCK =
                BlockCapability.create(ResourceLocation.fromNamespaceAndPath("neoforge", "item_handler"));

        private ItemHandler() {
        }
    }
}
