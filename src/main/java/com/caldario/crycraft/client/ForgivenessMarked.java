package com.caldario.crycraft.client;

import net.minecraft.client.Minecraft;

/** Client-side timer for the forgiveness mark on the local player. */
public final class ForgivenessMarked {

    // The game time until which the mark is held; 0 means off.
    private static long until;

    private ForgivenessMarked() {
    }

    /** Holds the mark for at least the given number of ticks from now. */
    public static void begin(int ticks) {
        // Zero or negative durations are ignored.
        if (ticks <= 0) {
            return;
        }
        // Taking the max means a shorter begin never cuts an existing mark short.
        until = Math.max(until, now() + ticks);
    }

    /** Drops the mark at once. */
    public static void clear() {
        until = 0;
    }

    public static boolean isMarked() {
        return until > now();
    }

    private static long now() {
        Minecraft minecraft = Minecraft.getInstance();
        // With no level, now is 0, so any nonzero until still counts as marked.
        return minecraft.level == null ? 0 : minecraft.level.getGameTime();
    }
}
