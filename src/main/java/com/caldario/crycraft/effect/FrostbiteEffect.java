package com.caldario.crycraft.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * Frostbite: once a second it sets the vanilla freeze state and deals one
 * point of freeze damage.
 */
public class FrostbiteEffect extends MobEffect {
    public static final int COLOR = 0xA8E6FF;

    public FrostbiteEffect() {
        super(MobEffectCategory.HARMFUL, COLOR);
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        // Set again to 100 on every tick that applies, so the freeze state lasts while the effect
        // runs.
        entity.setTicksFrozen(100);
        entity.hurt(entity.level().damageSources().freeze(), 1.0f);
        return true;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Applies once every 20 ticks. The amplifier changes neither the rate nor the single point
        // of damage.
        return duration % 20 == 0;
    }
}
