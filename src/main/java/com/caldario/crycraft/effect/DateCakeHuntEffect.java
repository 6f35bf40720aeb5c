package com.caldario.crycraft.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Oasis Hunter, given by the Date Cake. DateCakeEvents reads it: kills made under it may drop an
 * extra emerald. It has no tick of its own.
 */
public class DateCakeHuntEffect extends MobEffect {
    public static final int COLOR = 0xC8964A;

    public DateCakeHuntEffect() {
        super(MobEffectCategory.BENEFICIAL, COLOR);
    }
}
