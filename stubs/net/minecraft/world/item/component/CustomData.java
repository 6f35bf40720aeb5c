// Stand-in for Minecraft's CustomData, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item.component;

import java.util.function.Consumer;

import com.mojang.serialization.Codec;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** An immutable wrapper of a compound tag; readers get copies. */
public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    /**
     * This stub reads only a compound tag, while the game's codec also accepts the tag written as
     * an SNBT string.
     */
    public static final Codec<CustomData> CODEC = CompoundTag.CODEC.xmap(CustomData::of, CustomData::copyTag);

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> updater) {
        CompoundTag copy = stack.getOrDefault(type, EMPTY).copyTag();
        updater.accept(copy);
        if (copy.isEmpty()) {
            stack.remove(type);
        } else {
            stack.set(type, new CustomData(copy));
        }
    }

    public CompoundTag copyTag() {
        return tag.copy();
    }

    @Deprecated
    public CompoundTag getUnsafe() {
        return tag;
    }

    public boolean isEmpty() {
        return tag.isEmpty();
    }

    public boolean equals(Object other) {
        return other instanceof CustomData d && d.tag.equals(tag);
    }

    public int hashCode() {
        return tag.hashCode();
    }

    public String toString() {
        return tag.toString();
    }
}
