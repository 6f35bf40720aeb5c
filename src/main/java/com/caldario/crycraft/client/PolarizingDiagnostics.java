/*
 * Throttles and deduplicates logging for the polarizing code through one shared logger. info()
 * passes at most one message per key every 2 seconds, tracked in LAST. warnOnce and errorOnce
 * share the ONCE set, so a key that has been used by either is never logged again.
 */
package com.caldario.crycraft.client;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class PolarizingDiagnostics {
    static final Logger LOGGER = LoggerFactory.getLogger("crycraft.polarizing");
    private static final long INTERVAL_MILLIS = 2000L;
    private static final ConcurrentHashMap<String, Long> LAST = new ConcurrentHashMap<>();
    private static final Set<String> ONCE = ConcurrentHashMap.newKeySet();

    private PolarizingDiagnostics() {
    }

    /**
     * The first call for a key returns true. After that, true only once 2000 ms have passed: last
     * 1000 and now 2500 gives false, now 3000 gives true and records 3000.
     */
    static boolean due(String key, long now) {
        Long last = LAST.get(key);
        if (last != null && now - last < INTERVAL_MILLIS) return false;
        LAST.put(key, now);
        return true;
    }

    static void info(String key, long now, String message, Object... arguments) {
        if (due(key, now)) LOGGER.info(message, arguments);
    }

    static void warnOnce(String key, String message, Object... arguments) {
        if (ONCE.add(key)) LOGGER.warn(message, arguments);
    }

    /**
     * SLF4J treats a Throwable in the last argument slot as the exception and prints its stack
     * trace, so it is appended after the placeholder arguments.
     */
    static void errorOnce(String key, Throwable throwable, String message, Object... arguments) {
        if (!ONCE.add(key)) return;
        if (arguments == null || arguments.length == 0) {
            LOGGER.error(message, throwable);
            return;
        }
        Object[] logged = Arrays.copyOf(arguments, arguments.length + 1);
        logged[logged.length - 1] = throwable;
        LOGGER.error(message, logged);
    }
}
