// Stand-in for Minecraft's LootPoolEntryContainer, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

/** One choice in a loot pool: the stack it gives. */
public abstract class LootPoolEntryContainer {
    /** The stack this entry gives (may be empty). */
    public abstract ItemStack createStack(LootContext context);

    public abstract static class Builder {
        public abstract LootPoolEntryContainer build();
    }
}
