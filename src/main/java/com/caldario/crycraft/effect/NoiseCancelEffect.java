package com.caldario.crycraft.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Noise Cancel: the marker NoiseCancel.start puts on the player for the length of the silence.
 * It has no tick of its own.
 */
public class NoiseCancelEffect extends MobEffect {
    public static final int COLOR = 0x0F4C5C;

    public NoiseCancelEffect() {
        super(MobEffectCategory.NEUTRAL, COLOR);
    }
}
