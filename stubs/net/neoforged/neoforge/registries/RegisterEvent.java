// Stand-in for NeoForge's RegisterEvent, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Fired on the mod bus once per registry. The registry is found from its key among the built-in
 * registries, then among NeoForge's own ({@link NeoForgeRegistries}).
 */
public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        Registry<?> found = findRegistry(registryKey);
        if (found == null) {
            throw new IllegalArgumentException("No registry for " + registryKey);
        }
        this.registryKey = registryKey;
        this.registry = found;
    }

    /** Stand-in helper: the built-in registry for a key, else NeoForge's, else null. */
    public static Registry<?> findRegistry(ResourceKey<? extends Registry<?>> key) {
        Registry<?> builtIn = BuiltInRegistries.byKey(key);
        return builtIn != null ? builtIn : NeoForgeRegistries.byKey(key);
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    public Registry<?> getRegistry() {
        return registry;
    }

    /** Stores the supplied value under {@code id} when this event is for {@code key}'s registry. */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation id, Supplier<T> valueSupplier) {
        if (key == registryKey) {
            Registry.register((Registry<T>) registry, id, valueSupplier.get());
        }
    }
}
