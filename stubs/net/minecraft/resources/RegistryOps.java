// Stand-in for Minecraft's RegistryOps, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.resources;

import com.mojang.serialization.DelegatingOps;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.HolderLookup;

/** Ops handed to registry-aware codecs; no stand-in codec reads registries from them, so none are kept. */
public class RegistryOps<T> extends DelegatingOps<T> {
    private RegistryOps(DynamicOps<T> delegate) {
        super(delegate);
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider registries) {
        return new RegistryOps<>(delegate);
    }
}
