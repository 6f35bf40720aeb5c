// Stand-in for Minecraft's LootItemCondition, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.function.Predicate;
import net.minecraft.world.level.storage.loot.LootContext;

/** A test on a loot context that lets a pool or entry roll. */
public interface LootItemCondition extends Predicate<LootContext> {
    /** The condition's registered type; the stand-in's own vanilla conditions have none (null). */
    default LootItemConditionType getType() {
        return null;
    }

    interface Builder {
        LootItemCondition build();
    }
}
