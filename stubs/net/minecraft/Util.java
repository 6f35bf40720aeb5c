// Stand-in for Minecraft's Util, written from CryCraft's calls; not the real Minecraft.
package net.minecraft;

public final class Util {
    private Util() {
    }

    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }
}
