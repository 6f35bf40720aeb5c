package com.caldario.crycraft.client;

import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/**
 * Recognises guns of the optional TaCZ mod without linking to it. TaCZ's classes are looked up by
 * name, and only once that mod is known to be loaded, so nothing of it is touched when it is
 * absent.
 */
public final class TaczCompat {
    private static final String MOD_ID = "tacz";
    /** The interface every TaCZ gun item implements. */
    private static final String GUN_INTERFACE = "com.tacz.guns.api.item.IGun";

    /** Resolved on first use: the gun interface, or null when TaCZ is absent or unreadable. */
    private static Class<?> gunType;
    private static boolean resolved;

    private TaczCompat() {
    }

    /** {@code true} only for a stack whose item is a TaCZ gun; always false without TaCZ. */
    public static boolean isTacz(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        Class<?> gun = gunType();
        return gun != null && gun.isInstance(stack.getItem());
    }

    private static Class<?> gunType() {
        if (!resolved) {
            resolved = true;
            if (ModList.get().isLoaded(MOD_ID)) {
                try {
                    gunType = Class.forName(GUN_INTERFACE);
                } catch (ClassNotFoundException | LinkageError e) {
                    // A TaCZ without this interface is treated as absent: no item counts as its gun.
                    gunType = null;
                }
            }
        }
        return gunType;
    }
}
