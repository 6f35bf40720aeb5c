// Stand-in for Minecraft's Potion, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item.alchemy;

import net.minecraft.world.effect.MobEffectInstance;

/** A potion, known by its registry id; its name and effects are not read here, so they are not kept. */
public class Potion {
    public Potion(String name, MobEffectInstance... effects) {
    }
}
