package com.caldario.crycraft.effect;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.player.Player;

/**
 * Thunder Blood: the window raised by the Plasma Ball. The effect itself only marks the window;
 * ThunderBloodEvents does the work while {@link #isOn} holds.
 */
public class ThunderBloodEffect extends MobEffect {
    public static final int COLOR = 0x7FD4FF;

    public ThunderBloodEffect() {
        super(MobEffectCategory.BENEFICIAL, COLOR);
    }

    /** Whether the player's Thunder Blood window is open. */
    public static boolean isOn(Player player) {
        return player.hasEffect(CryCraftMod.THUNDER_BLOOD_EFFECT);
    }
}
