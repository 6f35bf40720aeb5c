// Stand-in for Minecraft's SavedData, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.saveddata;

import java.util.function.BiFunction;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

/** Data kept with a level under a name, saved to a CompoundTag. */
public abstract class SavedData {
    public abstract CompoundTag save(CompoundTag tag, HolderLookup.Provider registries);

    /** Marks the data for saving; the stand-in keeps saved data in memory only, so nothing is marked. */
    public void setDirty() {
    }

    /** How to make the data fresh and how to read it back from a tag. */
    public record Factory<T extends SavedData>(Supplier<T> constructor, BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer) {
    }
}
