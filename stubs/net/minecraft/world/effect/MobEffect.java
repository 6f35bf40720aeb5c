// Stand-in for Minecraft's MobEffect, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private String descriptionId;

    protected MobEffect(MobEffectCategory category, int color) {
    }

    /** Called on each tick the effect applies; false removes the effect. */
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        return true;
    }

    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return false;
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(this);
            if (id == null) {
                return "effect.unregistered";
            }
            descriptionId = "effect." + id.getNamespace() + "." + id.getPath();
        }
        return descriptionId;
    }
}
