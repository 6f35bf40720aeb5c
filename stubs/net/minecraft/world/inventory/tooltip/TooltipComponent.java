// Stand-in for Minecraft's TooltipComponent, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.inventory.tooltip;

/** Marker for the data of an image shown in an item tooltip. */
public interface TooltipComponent {
}
