package com.caldario.crycraft.client;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

/**
 * Client-side state for the Ancient Cross Amulet's screen flash. Queried and decayed by
 * {@link AmuletFlashHandRender}.
 */
public final class AmuletFlash {
    /** Ticks of flash remaining. */
    private static int remaining;

    private AmuletFlash() {
    }

    /** (Re)start the flash for {@code ticks} ticks, capped at 100. */
    public static void begin(int ticks) {
        if (ticks <= 0) return;
        // The longer flash wins and a shorter begin never cuts one short. Example: with 40
        // remaining, begin(500) gives 100 and begin(20) leaves 40.
        remaining = Math.max(remaining, Math.min(ticks, 100));
        // Also play the vanilla item activation animation with the amulet.
        Minecraft.getInstance().gameRenderer.displayItemActivation(amulet());
    }

    /** True while the flash is showing. */
    public static boolean isActive() {
        return remaining > 0;
    }

    /** One client tick passes (called from the tick event). */
    public static void tick() {
        if (remaining > 0) remaining--;
    }

    /**
     * Builds a new stack on every call.
     */
    public static ItemStack amulet() {
        return new ItemStack(CryCraftMod.ANCIENT_CROSS_AMULET.get());
    }
}
