// Stand-in for Minecraft's TooltipFlag, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {
    };
}
