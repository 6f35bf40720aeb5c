/*
 * Reports whether an Iris shader pack is in use, using reflection so the mod runs without Iris
 * installed. The answer is cached for one second. The methods are looked up once, and any failure
 * marks the API unavailable, after which every later check returns false.
 */
package com.caldario.crycraft.client;

import java.lang.reflect.Method;

public final class PolarizingShaderCompat {
    private static boolean active;
    private static long checkedAt;
    private static Method instanceMethod;
    private static Method configMethod;
    private static Method enabledMethod;
    private static Method inUseMethod;
    private static boolean unavailable;

    private PolarizingShaderCompat() {
    }

    public static boolean shaderPackActive() {
        final var now = System.currentTimeMillis();
        // Calls within 1000 ms of the last check return the cached answer, without reflection.
        if (now - checkedAt < 1000L)
            return active;
        checkedAt = now;
        // Once a failure has been recorded, Iris is never queried again.
        if (unavailable)
            return false;
        try {
            if (instanceMethod == null) {
                final var api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                instanceMethod = api.getMethod("getInstance");
                configMethod = api.getMethod("getConfig");
                enabledMethod = Class.forName("net.irisshaders.iris.api.v0.IrisApiConfig").getMethod("areShadersEnabled");
                inUseMethod = api.getMethod("isShaderPackInUse");
            }
            final var instance = instanceMethod.invoke(null);
            final var config = instance == null ? null : configMethod.invoke(instance);
            // Any result that is not `Boolean.TRUE`, including null, counts as no shader pack.
            active = Boolean.TRUE.equals(inUseMethod.invoke(instance));
        } catch (final Throwable throwable) {
            unavailable = true;
            active = false;
        }
        return active;
    }
}
