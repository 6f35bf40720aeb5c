// Stand-in for Minecraft's WardenAi, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.monster.warden;

public final class WardenAi {
    /** Ticks a warden spends emerging from the ground. */
    public static final int EMERGE_DURATION = 134;

    private WardenAi() {
    }
}
