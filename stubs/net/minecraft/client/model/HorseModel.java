// Stand-in for Minecraft's HorseModel, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

/** Mixin-facing model of a horse; never built here. */
public abstract class HorseModel<T extends LivingEntity> extends EntityModel<T> {
}
