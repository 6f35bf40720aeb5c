package com.caldario.crycraft.client;

/**
 * Float view of the mark for rendering code.
 */
public final class ForgivenessMarkedVisual {

    private ForgivenessMarkedVisual() {
    }

    /** 1 while the mark is held, 0 otherwise — an on/off flag, not an intensity. */
    public static float marked() {
        return ForgivenessMarked.isMarked() ? 1F : 0F;
    }
}
