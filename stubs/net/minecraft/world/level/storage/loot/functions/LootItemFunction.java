// Stand-in for Minecraft's LootItemFunction, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.storage.loot.functions;

import java.util.function.BiFunction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

/** Changes a rolled stack. */
public interface LootItemFunction extends BiFunction<ItemStack, LootContext, ItemStack> {
    /** The function's registered type; the stand-in's own vanilla functions have none (null). */
    default LootItemFunctionType<? extends LootItemFunction> getType() {
        return null;
    }

    interface Builder {
        LootItemFunction build();
    }
}
