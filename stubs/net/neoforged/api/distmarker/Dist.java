// Stand-in for NeoForge's Dist, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.api.distmarker;

/** The physical side the game runs as. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
