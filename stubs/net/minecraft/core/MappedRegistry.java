// Stand-in for Minecraft's MappedRegistry, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** Keeps id <-> value maps, a ResourceKey and a Holder.Reference per entry, and tags as sets. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * There is no freezing here, so registration is accepted at any time, unlike Minecraft, which
     * refuses to add entries to a frozen registry.
     */
    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        if (byLocation.containsKey(entryKey.location())) {
            throw new IllegalStateException("Duplicate registration " + entryKey);
        }
        Holder.Reference<T> reference = new Holder.Reference<>(this, entryKey, value);
        byLocation.put(entryKey.location(), reference);
        byValue.put(value, reference);
        byId.add(reference);
        return reference;
    }

    /** Stand-in helper: puts a value into a tag (tags are plain sets here). */
    public void addToTag(TagKey<T> tag, T value) {
        tags.computeIfAbsent(tag, t -> new LinkedHashSet<>()).add(value);
    }

    public boolean isInTag(TagKey<T> tag, T value) {
        Set<T> members = tags.get(tag);
        return members != null && members.contains(value);
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public T get(ResourceLocation id) {
        Holder.Reference<T> reference = id == null ? null : byLocation.get(id);
        return reference == null ? null : reference.value();
    }

    @Override
    public T get(ResourceKey<T> entryKey) {
        return entryKey == null ? null : get(entryKey.location());
    }

    @Override
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> reference = byValue.get(value);
        return reference == null ? null : reference.key().location();
    }

    @Override
    public Optional<T> getOptional(ResourceLocation id) {
        Holder.Reference<T> reference = id == null ? null : byLocation.get(id);
        return reference == null ? Optional.empty() : Optional.of(reference.value());
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return byLocation.containsKey(id);
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byLocation.keySet());
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Map<ResourceKey<T>, T> entries = new LinkedHashMap<>();
        for (Holder.Reference<T> reference : byId) {
            entries.put(reference.key(), reference.value());
        }
        return Collections.unmodifiableSet(entries.entrySet());
    }

    @Override
    public Iterator<T> iterator() {
        return byId.stream().map(Holder.Reference::value).iterator();
    }

    public int getId(T value) {
        Holder.Reference<T> reference = byValue.get(value);
        return reference == null ? -1 : byId.indexOf(reference);
    }

    public T byId(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id).value() : null;
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> reference = byValue.get(value);
        return reference != null ? reference : Holder.direct(value);
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entryKey) {
        return Optional.ofNullable(byLocation.get(entryKey.location()));
    }

    @Override
    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> entryKey) {
        return getHolder(entryKey).orElseThrow(() -> new IllegalStateException("Missing key in " + key + ": " + entryKey));
    }

    @Override
    public Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.flatXmap(
                id -> {
                    T value = get(id);
                    return value != null ? DataResult.success(value)
                            : DataResult.error(() -> "Unknown registry key in " + key + ": " + id);
                },
                value -> {
                    ResourceLocation id = getKey(value);
                    return id != null ? DataResult.success(id)
                            : DataResult.error(() -> "Unknown registry element in " + key + ": " + value);
                });
    }

    @Override
    public Codec<Holder<T>> holderByNameCodec() {
        return ResourceLocation.CODEC.flatXmap(
                id -> getHolder(ResourceKey.create(key, id))
                        .<DataResult<Holder<T>>>map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key + ": " + id)),
                holder -> {
                    // A holder with no key is encoded by looking its value up with getKey, so a
                    // direct holder of a registered value still yields its id; Minecraft encodes
                    // only the holder's key and reports an unknown registry element for such a
                    // holder.
                    ResourceLocation id = holder.unwrapKey().map(ResourceKey::location).orElseGet(() -> getKey(holder.value()));
                    return id != null ? DataResult.success(id)
                            : DataResult.error(() -> "Unknown registry element in " + key + ": " + holder);
                });
    }

    @Override
    public HolderLookup.RegistryLookup<T> asLookup() {
        return new HolderLookup.RegistryLookup<T>() {
            @Override
            public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
                return getHolder(entryKey);
            }
        };
    }

    @Override
    public String toString() {
        return "MappedRegistry{" + key + "}";
    }
}
