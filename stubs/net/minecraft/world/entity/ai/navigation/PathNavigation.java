// Stand-in for Minecraft's PathNavigation, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;

/** Where a mob is walking to; it finds no paths here, it only holds and drops the goal. */
public class PathNavigation {
    private final Mob mob;
    private boolean moving;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public void stop() {
        this.moving = false;
    }
}
