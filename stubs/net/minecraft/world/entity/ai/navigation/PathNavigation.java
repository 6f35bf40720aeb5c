// Stand-in for Minecraft's PathNavigation, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.ai.navigation;

/** Where a mob is walking to; it finds no paths here, so there is nothing to stop. */
public class PathNavigation {
    public void stop() {
    }
}
