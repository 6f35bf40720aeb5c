// Stand-in for Minecraft's WolfModel, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

/** Mixin-facing model of a wolf; never built here. */
public abstract class WolfModel<T extends LivingEntity> extends EntityModel<T> {
}
