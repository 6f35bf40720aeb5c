// Stand-in for NeoForge's TriState, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.common.util;

/** A yes / no / no-opinion answer. */
public enum TriState {
    DEFAULT,
    FALSE;
}
