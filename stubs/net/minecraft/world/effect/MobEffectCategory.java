// Stand-in for Minecraft's MobEffectCategory, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL
}
