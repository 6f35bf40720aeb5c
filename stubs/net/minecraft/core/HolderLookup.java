// Stand-in for Minecraft's HolderLookup, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

import java.util.Optional;

import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> {
    Optional<Holder.Reference<T>> get(ResourceKey<T> key);

    default Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        return get(key).orElseThrow(() -> new IllegalStateException("Missing element " + key));
    }

    interface RegistryLookup<T> extends HolderLookup<T> {
    }

    interface Provider {
        <T> Optional<RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey);

        default <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registryKey) {
            return this.<T>lookup(registryKey).orElseThrow(() -> new IllegalStateException("Registry " + registryKey.location() + " not found"));
        }

        default <T> Holder.Reference<T> holderOrThrow(ResourceKey<T> key) {
            ResourceKey<? extends Registry<? extends T>> registryKey = ResourceKey.createRegistryKey(key.registry());
            return this.<T>lookupOrThrow(registryKey).getOrThrow(key);
        }

        default <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) {
            return RegistryOps.create(ops, this);
        }
    }
}
