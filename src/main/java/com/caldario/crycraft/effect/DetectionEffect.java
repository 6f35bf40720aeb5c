package com.caldario.crycraft.effect;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.player.Player;

/**
 * Detection: while it runs, the client draws the outlines and beams of the last crystal or
 * container scan. It does nothing on its own tick; it is the gate the scan display checks.
 */
public class DetectionEffect extends MobEffect {
    public static final int COLOR = 0xEFC245;

    public DetectionEffect() {
        super(MobEffectCategory.BENEFICIAL, COLOR);
    }

    /** Whether the player currently has the detection effect. */
    public static boolean isActive(Player player) {
        return player.hasEffect(CryCraftMod.DETECTION_EFFECT);
    }
}
