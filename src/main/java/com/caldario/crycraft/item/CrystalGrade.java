package com.caldario.crycraft.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The quality rank of a crystal, stored as a 0-3 index under {@link #TAG} in the
 * stack's {@link ItemData}.
 */
public enum CrystalGrade implements StringRepresentable {

	/**
	 * The index is the value saved on stacks, so renumbering a grade changes how existing stacks
	 * read back.
	 */
	COMMON(0, "common", ChatFormatting.GRAY),
	FINE(1, "fine", ChatFormatting.AQUA),
	PRISTINE(2, "pristine", ChatFormatting.YELLOW),
	TREASURE(3, "treasure", ChatFormatting.LIGHT_PURPLE);

	public static final String TAG = "CrystalGrade";

	// default roll thresholds, cumulative percentages out of 100
	private static final float TREASURE_CHANCE = 0.10F;
	/**
	 * The thresholds are cumulative over a roll in [0, 100). Below 0.1 is treasure (0.1%), 0.1 to
	 * 3 is pristine (2.9%), 3 to 28.1 is fine (25.1%) and 28.1 to 78.1 is common (50%). The
	 * remaining 21.9% rolls no grade.
	 */
	private static final float PRISTINE_CHANCE = 3.00F;
	private static final float FINE_CHANCE = 28.10F;
	private static final float COMMON_CHANCE = 78.10F;

	private final int index;
	private final String key;
	private final ChatFormatting colour;

	CrystalGrade(int index, String key, ChatFormatting colour) {
		this.index = index;
		this.key = key;
		this.colour = colour;
	}

	@Override
	public String getSerializedName() {
		return key;
	}

	// the grade's index word
	public int index() {
		return index;
	}

	// the grade's tooltip colour
	public ChatFormatting colour() {
		return colour;
	}

	// the tooltip label, coloured by grade
	public Component label() {
		return Component.translatable("crycraft.grade." + key).withStyle(colour);
	}

	// an item's grade, read off its {@code TAG}; common when it has none
	public static CrystalGrade of(ItemStack stack) {
		CompoundTag data = ItemData.get(stack);
		if (data == null || !data.contains(TAG)) 
			return COMMON;
		
		// The grade is written as a byte, and getInt still reads it because it accepts any numeric
		// tag. An index with no grade becomes COMMON through byIndex.
		return byIndex(data.getInt(TAG));
	}

	public static CrystalGrade byIndex(int index) {
		for (CrystalGrade g : values())
			if (g.index == index)
				return g;
		
		// An out-of-range index falls back to COMMON instead of throwing.
		return COMMON;
	}

	// writes {@code grade} onto {@code stack}
	public static void set(ItemStack stack, CrystalGrade grade) {
		ItemData.edit(stack).putByte(TAG, (byte) grade.index);
	}

	// a fresh stack of {@code item} at {@code grade}
	public static ItemStack stackOf(Item item, CrystalGrade grade) {
		ItemStack stack = new ItemStack(item);
		set(stack, grade);
		return stack;
	}

	// a copy of {@code source} re-graded to {@code grade}. the source is left untouched
	public static ItemStack regrade(ItemStack source, CrystalGrade grade) {
		ItemStack out = source.copy();
		set(out, grade);
		return out;
	}

	/**
	 * Rolls a grade against the default thresholds; null means no grade was rolled.
	 */
	@Nullable
	public static CrystalGrade roll(RandomSource random) {
		return roll(random, null);
	}

	/**
	 * Rolls a grade; {@code thresholds}, when given, replaces the default cumulative
	 * percentages in the order treasure, pristine, fine, common.
	 */
	@Nullable
	public static CrystalGrade roll(RandomSource random, @Nullable float[] thresholds) {
		// A given array needs at least four entries. Each entry must be above the one before it,
		// or the grade it bounds can never be rolled.
		float treasureChance = thresholds == null
				? TREASURE_CHANCE
				: thresholds[0];
		float pristineChance = thresholds == null
				? PRISTINE_CHANCE
				: thresholds[1];
		float fineChance = thresholds == null
				? FINE_CHANCE
				: thresholds[2];
		float commonChance = thresholds == null
				? COMMON_CHANCE
				: thresholds[3];

		// nextFloat is in [0, 1), so the roll is in [0, 100).
		float roll = random.nextFloat() * 100;
		if (roll < treasureChance)
			return TREASURE;
		if (roll < pristineChance)
			return PRISTINE;
		if (roll < fineChance)
			return FINE;
		if (roll < commonChance)
			return COMMON;
		// A roll at or above the common threshold yields no grade.
		return null;
	}

	// appends this item's grade line to a tooltip.
	public static void appendLine(ItemStack stack, List<Component> tooltip) {
		// A stack with no grade tag still gets a line, labelled common.
		tooltip.add(of(stack).label());
	}
}
