// Stand-in for Minecraft's RegistryAccess, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

public interface RegistryAccess extends HolderLookup.Provider {
    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    @Override
    default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey) {
        return this.<T>registry(registryKey).map(Registry::asLookup);
    }

    /**
     * Stand-in: the built-in registries (through BuiltInRegistries.byKey) plus the data-driven registries
     * (enchantments, damage types, structures, configured features, ...), each a MappedRegistry created the
     * first time its key is asked for. There is one world per JVM here, so every access shares them.
     */
    class ImmutableRegistryAccess implements RegistryAccess {
        private static final Map<ResourceKey<?>, MappedRegistry<?>> DATA_DRIVEN = new ConcurrentHashMap<>();

        @Override
        @SuppressWarnings("unchecked")
        public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
            Registry<?> builtIn = BuiltInRegistries.byKey(key);
            if (builtIn != null) {
                return Optional.of((Registry<E>) builtIn);
            }
            return Optional.of((Registry<E>) DATA_DRIVEN.computeIfAbsent(key, ImmutableRegistryAccess::createDataDriven));
        }

        @SuppressWarnings("unchecked")
        private static MappedRegistry<?> createDataDriven(ResourceKey<?> key) {
            MappedRegistry<Object> registry = new MappedRegistry<>((ResourceKey<? extends Registry<Object>>) (ResourceKey<?>) key);
            if (key == Registries.DAMAGE_TYPE) {
                DamageTypes.bootstrap((MappedRegistry<DamageType>) (MappedRegistry<?>) registry);
            }
            if (key == Registries.ENCHANTMENT) {
                Enchantments.bootstrap((MappedRegistry<Enchantment>) (MappedRegistry<?>) registry);
            }
            return registry;
        }
    }
}
