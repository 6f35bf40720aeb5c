package com.caldario.crycraft.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Brain Buzz: the buzz left by the Red Sheep energy drink. A status marker with no tick of its
 * own.
 */
public class BrainBuzzEffect extends MobEffect {
    public static final int COLOR = 0xD92B2B;

    public BrainBuzzEffect() {
        super(MobEffectCategory.NEUTRAL, COLOR);
    }
}
