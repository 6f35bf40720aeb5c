// Stand-in for NeoForge's DeferredRegister, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

/**
 * Collects a mod's entries for one registry. {@link #register(IEventBus)} attaches it to the mod
 * bus; when the {@link RegisterEvent} for its registry is posted, every entry is created from its
 * supplier and stored with {@code Registry.registerForHolder}, and its {@link DeferredHolder} is bound.
 */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean attached;
    private boolean registered;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        if (registered) {
            throw new IllegalStateException("Cannot add " + name + " after " + registryKey + " has been registered");
        }
        ResourceKey<T> key = ResourceKey.create(registryKey, ResourceLocation.fromNamespaceAndPath(namespace, name));
        DeferredHolder<T, I> holder = new DeferredHolder<>(key);
        if (entries.putIfAbsent(holder, supplier) != null) {
            throw new IllegalArgumentException("Duplicate registration " + key.location());
        }
        return holder;
    }

    public void register(IEventBus bus) {
        if (attached) {
            throw new IllegalStateException("DeferredRegister for " + registryKey + " is already attached to a bus");
        }
        attached = true;
        bus.addListener(RegisterEvent.class, this::onRegister);
    }

    private void onRegister(RegisterEvent event) {
        if (event.getRegistryKey() != registryKey) {
            return;
        }
        @SuppressWarnings("unchecked")
        Registry<T> registry = (Registry<T>) event.getRegistry();
        registered = true;
        for (Map.Entry<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entry : entries.entrySet()) {
            DeferredHolder<T, ? extends T> holder = entry.getKey();
            T value = entry.getValue().get();
            Holder.Reference<T> reference = Registry.registerForHolder(registry, holder.getKey(), value);
            holder.bind(reference);
        }
    }

    public ResourceKey<? extends Registry<T>> getRegistryKey() {
        return registryKey;
    }

    /**
     * Returns a fresh list copied at call time, so holders added later do not show up in it and
     * changing it leaves the register untouched, unlike NeoForge, which returns a live
     * unmodifiable view of its entries.
     */
    public List<DeferredHolder<T, ? extends T>> getEntries() {
        return new ArrayList<>(entries.keySet());
    }
}
