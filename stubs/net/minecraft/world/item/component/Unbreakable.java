// Stand-in for Minecraft's Unbreakable component, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item.component;

public record Unbreakable(boolean showInTooltip) {
}
