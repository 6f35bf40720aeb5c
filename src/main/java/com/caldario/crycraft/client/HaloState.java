package com.caldario.crycraft.client;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Active Hifumi-Aegis halo targets known to this client, with a linear fade in / fade out so halos appear and
 * vanish gradually instead of popping. Updated from sync snapshots via {@link #accept}; fully faded entries are
 * dropped there. Client-side only.
 */
public final class HaloState {

    private HaloState() {
    }

    /**
     * Fade-in lasts 0.35 s and fade-out lasts 0.3 s.
     */
    public static final long FADE_IN_NANOS = 350_000_000L;
    public static final long FADE_OUT_NANOS = 300_000_000L;

    /** One halo's lifecycle: fades in from its appearance, fades out after it vanishes. */
    public static final class Halo {
        private final long appearedAt;
        /**
         * These are volatile so a change made on one thread is visible to readers on another.
         */
        private volatile long vanishedAt;
        private volatile boolean alive = true;

        private Halo(final long now) {
            this.appearedAt = now;
        }

        /** Current opacity in [0,1]: eases up while alive, down after vanishing. */
        float alpha(final long now) {
            if (this.alive) {
                return Math.min(1f,
                        Math.max(0f, (now - this.appearedAt) / (float) FADE_IN_NANOS));
            }
            return Math.min(1f, Math.max(0f, (this.vanishedAt - this.appearedAt) / (float) FADE_IN_NANOS))
                    * Math.min(1f, Math.max(0f, 1f - (now - this.vanishedAt) / (float) FADE_OUT_NANOS));
        }

        /**
         * Strictly greater than, so an entry stays for the full fade-out before it can be dropped.
         */
        boolean finished(final long now) {
            return !this.alive && now - this.vanishedAt > FADE_OUT_NANOS;
        }
    }

    static final Map<Integer, Halo> PLAYERS = new ConcurrentHashMap<>();
    static final Map<Long, Halo> BLOCKS = new ConcurrentHashMap<>();

    /**
     * A sync snapshot arrived: add newcomers, mark absentees as vanishing (fade out), and drop the
     * fully faded ones.
     */
    public static void accept(final int[] players, final long[] blocks) {
        final long now = System.nanoTime();
        Set<Integer> livePlayers = new HashSet<>();
        for (int id : players) {
            livePlayers.add(id);
            // A live halo is kept, so its fade-in does not restart. A fading one is replaced by a
            // fresh halo, so a returning target fades in again from 0.
            PLAYERS.merge(id, new Halo(now), (old, fresh) -> old.alive ? old : fresh);
        }
        // Entries that are already fading keep their original vanish time.
        PLAYERS.forEach((id, h) -> {
            if (!livePlayers.contains(id) && h.alive) {
                h.alive = false;
                h.vanishedAt = now;
            }
        });
        Set<Long> liveBlocks = new HashSet<>();
        for (long pos : blocks) {
            liveBlocks.add(pos);
            BLOCKS.merge(pos, new Halo(now), (old, fresh) -> old.alive ? old : fresh);
        }
        BLOCKS.forEach((pos, h) -> {
            if (!liveBlocks.contains(pos) && h.alive) {
                h.alive = false;
                h.vanishedAt = now;
            }
        });
        // Only fully faded entries are dropped. Fading ones stay so the renderers can finish
        // drawing their fade-out.
        PLAYERS.entrySet().removeIf(e -> e.getValue().finished(now));
        BLOCKS.entrySet().removeIf(e -> e.getValue().finished(now));
    }

    /** An Aegis block is gone client-side: start its halo's fade-out without waiting for the next sync. */
    static void blockRemoved(final long packedPos) {
        final Halo h = BLOCKS.get(packedPos);
        if (h != null && h.alive) {
            h.alive = false;
            h.vanishedAt = System.nanoTime();
        }
    }

    static void clear() {
        PLAYERS.clear();
        BLOCKS.clear();
    }
}
