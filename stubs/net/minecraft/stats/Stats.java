// Stand-in for Minecraft's Stats, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.stats;

import net.minecraft.world.item.Item;

public final class Stats {
    public static final StatType<Item> ITEM_USED = new StatType<>("minecraft:used");

    private Stats() {
    }
}
