package com.caldario.crycraft.item;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * The mod's per-stack scratch data: one {@link CompoundTag} kept in the stack's
 * {@link DataComponents#CUSTOM_DATA} component, so code that reads CUSTOM_DATA directly sees the
 * same keys.
 *
 * <p>Copies of a stack share its CustomData, so no tag is ever changed in place where a copy
 * could see it. {@link #edit} and {@link #get} first put a private copy of the compound on the
 * stack (copy on write) and hand out that installed compound: later puts and removes on it land
 * on this stack alone and need no further call. Writing back through {@link #set} works as
 * well, so a read-change-set caller and a read-change caller both keep their change.
 */
public final class ItemData {

    private ItemData() {
    }

    /**
     * The stack's compound, never null. A stack without data gets a fresh empty tag that is not
     * stored (write it back with {@link #set}, or use {@link #edit}); a stack with data gets the
     * compound now installed on it, private to this stack, so changes to it are kept.
     */
    public static CompoundTag get(ItemStack stack) {
        if (!has(stack)) return new CompoundTag();
        return install(stack);
    }

    /**
     * The compound installed on the stack, created empty when absent. Every later put or remove
     * on the returned tag is stored on this stack, and on no copy made before the call.
     */
    public static CompoundTag edit(ItemStack stack) {
        // The shared empty stack never takes components; its tag is a throwaway.
        if (stack.isEmpty()) return new CompoundTag();
        return install(stack);
    }

    /** Whether the stack carries a non-empty compound. */
    @SuppressWarnings("deprecation")
    public static boolean has(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data != null && !data.getUnsafe().isEmpty();
    }

    /**
     * Replaces the stack's compound with a copy of {@code tag}. A null or empty tag removes the
     * component, so the stack reads the same as a fresh one.
     */
    public static void set(ItemStack stack, @Nullable CompoundTag tag) {
        if (stack.isEmpty()) return;
        if (tag == null || tag.isEmpty()) {
            stack.remove(DataComponents.CUSTOM_DATA);
            return;
        }
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /** A copy of the sub-compound under {@code key}, or null when there is none. */
    @Nullable
    @SuppressWarnings("deprecation")
    public static CompoundTag getElement(ItemStack stack, String key) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return null;
        CompoundTag root = data.getUnsafe();
        if (!root.contains(key, Tag.TAG_COMPOUND)) return null;
        return root.getCompound(key).copy();
    }

    /** Stores a copy of {@code element} under {@code key}, replacing what was there. */
    public static void setElement(ItemStack stack, String key, CompoundTag element) {
        edit(stack).put(key, element.copy());
    }

    /**
     * Removes {@code key}, whatever its type. A compound left empty is removed with it, and a
     * stack without the key is not touched.
     */
    @SuppressWarnings("deprecation")
    public static void removeElement(ItemStack stack, String key) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null || !data.getUnsafe().contains(key)) return;
        CompoundTag tag = edit(stack);
        tag.remove(key);
        if (tag.isEmpty()) set(stack, null);
    }

    /**
     * Puts a private copy of the current compound (or an empty one) on the stack and returns the
     * compound inside it.
     */
    @SuppressWarnings("deprecation")
    private static CompoundTag install(ItemStack stack) {
        CustomData current = stack.get(DataComponents.CUSTOM_DATA);
        CompoundTag copy = current == null ? new CompoundTag() : current.copyTag();
        CustomData own = CustomData.of(copy);
        stack.set(DataComponents.CUSTOM_DATA, own);
        return own.getUnsafe();
    }
}
