package com.caldario.crycraft.client;

/**
 * Visual value of the Blood Claw overload: {@code 1.0} while {@link BloodClawOverload} holds a
 * window open, otherwise {@code 0.0}.
 */
public final class BloodClawOverloadVisual {
    private BloodClawOverloadVisual() {
    }

    /**
     * A hard 0/1 step with no fade between states.
     */
    public static float overloaded() {
        return BloodClawOverload.isOverloaded() ? 1.0F : 0.0F;
    }
}
