// Stand-in for Minecraft's Warden, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.monster.warden;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** Keeps its attack target in its brain; anger is not kept. */
public class Warden extends Monster {
    public Warden(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Brain<Warden> getBrain() {
        return (Brain<Warden>) super.getBrain();
    }

    public void increaseAngerAt(@Nullable Entity entity, int amount, boolean playListeningSound) {
    }

    public void setAttackTarget(@Nullable LivingEntity target) {
        if (target == null) {
            getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
        } else {
            getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, target);
        }
        setTarget(target);
    }
}
