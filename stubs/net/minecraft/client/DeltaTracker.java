// Stand-in for Minecraft's DeltaTracker, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client;

/** The fraction of a tick elapsed at this frame. */
@FunctionalInterface
public interface DeltaTracker {
    DeltaTracker ONE = runsNormally -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
