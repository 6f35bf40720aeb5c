/*
 * Static helpers for the thunder blood window. raise stores an end tick in the player's persistent
 * data and applies resistance and the thunder blood effect for the same 400 ticks. endsAt reads
 * that tick back, while isUp asks ThunderBloodEffect and does not look at the stored tick.
 */
package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.effect.ThunderBloodEffect;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/**
 * 雷血：起窗时往玩家持久数据里记一个到期刻，并挂上抗性 II 与雷血效果。
 */
public final class ThunderBlood {

    /** 窗口长度（刻）。 */
    public static final int DURATION_TICKS = 400;

    /** 冷却（刻）。 */
    public static final int COOLDOWN_TICKS = 600;

    /** 反噬伤害。 */
    public static final float REPRISAL_DAMAGE = 20.0f;

    /** 反噬比例。 */
    public static final float REPRISAL_FRACTION = 0.10f;

    /** 缓慢持续刻数与等级（缓慢 III）。 */
    public static final int SLOW_TICKS = 600;
    public static final int SLOW_AMPLIFIER = 2;

    /** 抗性等级（抗性 II）。 */
    public static final int RESISTANCE_AMPLIFIER = 1;

    public static final String TAG_UNTIL = "CryCraftThunderBloodUntil";

    private ThunderBlood() {}

    /**
     * 窗口到期的游戏刻；从未记录时为 {@code 0}。
     */
    public static long endsAt(Player player) {
        return player.getPersistentData().getLong(TAG_UNTIL);
    }

    /**
     * 窗口是否开着，以 {@link ThunderBloodEffect#isOn} 为准。
     */
    public static boolean isUp(Player player) {
        return ThunderBloodEffect.isOn(player);
    }

    /** 起窗：记到期刻，并挂上抗性 II 与不显示粒子的雷血效果。 */
    public static void raise(Player player) {
        // Example: when raised at game time 1,000, the stored end is 1,400, which matches both
        // effect durations.
        long until = player.level().getGameTime() + DURATION_TICKS;
        player.getPersistentData().putLong(TAG_UNTIL, until);
        // Amplifier 1 is level II, and this effect shows its icon. The thunder blood effect below
        // passes false for that same argument, which hides it.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, DURATION_TICKS, RESISTANCE_AMPLIFIER, false, true));
        player.addEffect(new MobEffectInstance(CryCraftMod.THUNDER_BLOOD_EFFECT, DURATION_TICKS, 0, false, false));
    }

}
