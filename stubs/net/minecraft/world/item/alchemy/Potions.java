// Stand-in for Minecraft's Potions, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/** The vanilla potions CryCraft names, registered under their vanilla ids. */
public final class Potions {
    public static final Holder<Potion> AWKWARD = register("awkward", new Potion("awkward"));
    public static final Holder<Potion> SWIFTNESS = register("swiftness",
            new Potion("swiftness", new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 3600)));
    public static final Holder<Potion> REGENERATION = register("regeneration",
            new Potion("regeneration", new MobEffectInstance(MobEffects.REGENERATION, 900)));

    private Potions() {
    }

    private static Holder<Potion> register(String id, Potion potion) {
        return Registry.registerForHolder(BuiltInRegistries.POTION, ResourceLocation.withDefaultNamespace(id), potion);
    }
}
