// Stand-in for Minecraft's ItemLike, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
