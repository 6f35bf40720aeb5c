// Stand-in for NeoForge's IEntityWithComplexSpawn, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.entity;

import net.minecraft.network.RegistryFriendlyByteBuf;

/** An entity that sends extra data to clients when it spawns. */
public interface IEntityWithComplexSpawn {
    void writeSpawnData(RegistryFriendlyByteBuf buffer);

    void readSpawnData(RegistryFriendlyByteBuf additionalData);
}
