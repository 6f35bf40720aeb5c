package com.caldario.crycraft.client;

import net.minecraft.client.Minecraft;

/**
 * Client-side Blood Claw overload window, read by {@link BloodClawOverloadVisual}. The deadline is
 * a level game time stamp.
 */
public final class BloodClawOverload {
    /**
     * Deadline in level game time; zero means no window.
     */
    private static long until;

    private BloodClawOverload() {
    }

    /** (Re)start the window for {@code ticks} ticks from now. */
    public static void begin(int ticks) {
        if (ticks <= 0) return;
        // Extends but never shortens. Example: with until 150 and now 100, begin(20) keeps 150.
        until = Math.max(until, now() + ticks);
    }

    /** Ends any open window. */
    public static void clear() {
        until = 0L;
    }

    /** True while a window is open. */
    public static boolean isOverloaded() {
        return until > now();
    }

    /** Current level game time, or zero when no level is loaded. */
    private static long now() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.level == null ? 0L : minecraft.level.getGameTime();
    }
}
