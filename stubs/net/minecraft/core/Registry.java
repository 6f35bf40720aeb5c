// Stand-in for Minecraft's Registry, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Registration helpers cast the registry to MappedRegistry, so any other Registry implementation
 * fails with ClassCastException here, whereas Minecraft casts to WritableRegistry.
 */
public interface Registry<T> extends Iterable<T> {
    ResourceLocation ROOT_REGISTRY_NAME = ResourceLocation.withDefaultNamespace("root");

    ResourceKey<? extends Registry<T>> key();

    T get(ResourceLocation id);

    T get(ResourceKey<T> key);

    ResourceLocation getKey(T value);

    Optional<T> getOptional(ResourceLocation id);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    Holder<T> wrapAsHolder(T value);

    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);

    Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key);

    Codec<T> byNameCodec();

    Codec<Holder<T>> holderByNameCodec();

    HolderLookup.RegistryLookup<T> asLookup();

    static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) {
        @SuppressWarnings("unchecked")
        MappedRegistry<Object> mapped = (MappedRegistry<Object>) registry;
        mapped.register(ResourceKey.create(mapped.key(), id), value);
        return value;
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        ((MappedRegistry<V>) registry).register(key, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return ((MappedRegistry<T>) registry).register(ResourceKey.create(registry.key(), id), value);
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
        return ((MappedRegistry<T>) registry).register(key, value);
    }
}
