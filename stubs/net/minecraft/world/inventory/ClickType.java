// Stand-in for Minecraft's ClickType, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE, SWAP, CLONE, THROW, PICKUP_ALL
}
