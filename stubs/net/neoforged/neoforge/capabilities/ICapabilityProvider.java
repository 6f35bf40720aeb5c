// Stand-in for NeoForge's ICapabilityProvider, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.capabilities;

/** Gives the capability of an object (e.g. a block entity) for a context (e.g. a side), or null. */
@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    T getCapability(O object, C context);
}
