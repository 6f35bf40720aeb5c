package com.caldario.crycraft.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Reverse Burn, given by the Torch Potato. TorchPotatoEvents reads it: fire damage is cancelled
 * and heals a little instead. It has no tick of its own.
 */
public class TorchPotatoEffect extends MobEffect {
    public static final int COLOR = 0xFF9A1F;

    public TorchPotatoEffect() {
        super(MobEffectCategory.BENEFICIAL, COLOR);
    }
}
