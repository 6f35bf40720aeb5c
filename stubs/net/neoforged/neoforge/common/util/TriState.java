// Stand-in for NeoForge's TriState, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.common.util;

/** A yes / no / no-opinion answer. */
public enum TriState {
    TRUE,
    DEFAULT,
    FALSE;

    public boolean isTrue() {
        return this == TRUE;
    }

    public boolean isDefault() {
        return this == DEFAULT;
    }

    public boolean isFalse() {
        return this == FALSE;
    }
}
