package com.caldario.crycraft.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * The empowered mark on a crystal stack, kept in its {@link ItemData} next to the
 * {@link CrystalGrade} rank.
 */
public final class CrystalEmpowerment {

	public static final String TAG_EMPOWERED = "CrystalEmpowered";

	private CrystalEmpowerment() {
	}

	public static boolean isEmpowered(ItemStack stack) {
		CompoundTag data = ItemData.get(stack);
		// A stack with no data, or without the tag, reads as not empowered.
		return data != null && data.getBoolean(TAG_EMPOWERED);
	}

	/** Stamps {@code stack} as empowered. Edits the copy and returns it. */
	public static ItemStack empower(ItemStack stack) {
		// The input stack is left alone, so callers must use the returned copy.
		ItemStack copy = stack.copy();
		ItemData.edit(copy).putBoolean(TAG_EMPOWERED, true);
		return copy;
	}
}
