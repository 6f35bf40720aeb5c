// Stand-in for Minecraft's Brain, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

/** Memories by type, each with an optional number of ticks left; tick() counts them down. */
public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Object> values = new HashMap<>();
    private final Map<MemoryModuleType<?>, Long> ticksLeft = new HashMap<>();

    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        values.put(type, value);
        ticksLeft.remove(type);
    }

    public <U> void setMemoryWithExpiry(MemoryModuleType<U> type, U value, long ticks) {
        values.put(type, value);
        ticksLeft.put(type, ticks);
    }

    public <U> void eraseMemory(MemoryModuleType<U> type) {
        values.remove(type);
        ticksLeft.remove(type);
    }

    public boolean hasMemoryValue(MemoryModuleType<?> type) {
        return values.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        return Optional.ofNullable((U) values.get(type));
    }

    /** One tick passes: memories with a time limit lose a tick and go when none is left. */
    public void tick() {
        ticksLeft.replaceAll((type, left) -> left - 1);
        ticksLeft.entrySet().removeIf(e -> {
            if (e.getValue() <= 0) {
                values.remove(e.getKey());
                return true;
            }
            return false;
        });
    }
}
