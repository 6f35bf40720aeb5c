// Stand-in for NeoForge's DeferredHolder, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * A registry entry that exists once its registry's {@link RegisterEvent} has fired. Until then
 * {@link #get()} fails; afterwards it returns the registered value.
 */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private Holder.Reference<R> registered;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    /** Called by the owning {@link DeferredRegister} when the entry has been stored in its registry. */
    void bind(Holder.Reference<R> reference) {
        this.registered = reference;
    }

    public boolean isBound() {
        return registered != null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (registered == null) {
            throw new IllegalStateException("Registry entry not present yet: " + key);
        }
        return (T) registered.value();
    }

    @Override
    public R value() {
        return get();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    public ResourceLocation getId() {
        return key.location();
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    @Override
    public boolean is(ResourceKey<R> other) {
        return key == other;
    }

    @Override
    public boolean is(TagKey<R> tag) {
        return registered != null && registered.is(tag);
    }

    /** Equal to any holder of the same registry key. */
    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof Holder<?> holder && holder.unwrapKey().map(k -> k == key).orElse(false);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
