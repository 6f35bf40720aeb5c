// Stand-in for Minecraft's ItemSupplier, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

/** A projectile drawn as an item. */
public interface ItemSupplier {
    ItemStack getItem();
}
