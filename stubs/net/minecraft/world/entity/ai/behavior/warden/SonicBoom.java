// Stand-in for Minecraft's SonicBoom, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.ai.behavior.warden;

import net.minecraft.util.Unit;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public final class SonicBoom {
    private SonicBoom() {
    }

    /** Holds the sonic boom back for the given ticks (0 clears it). */
    public static void setCooldown(LivingEntity entity, int ticks) {
        if (ticks <= 0) {
            entity.getBrain().eraseMemory(MemoryModuleType.SONIC_BOOM_COOLDOWN);
        } else {
            entity.getBrain().setMemoryWithExpiry(MemoryModuleType.SONIC_BOOM_COOLDOWN, Unit.INSTANCE, ticks);
        }
    }
}
