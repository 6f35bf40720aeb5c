// Stand-in for FML's IModBusEvent, written from CryCraft's calls; not the real NeoForge FML.
package net.neoforged.fml.event;

/** Marker for events that fire on a mod's own bus rather than the game bus. */
public interface IModBusEvent {
}
