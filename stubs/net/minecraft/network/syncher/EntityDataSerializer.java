// Stand-in for Minecraft's EntityDataSerializer, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.network.syncher;

/** Marks the value type of a synched data entry. */
public interface EntityDataSerializer<T> {
}
