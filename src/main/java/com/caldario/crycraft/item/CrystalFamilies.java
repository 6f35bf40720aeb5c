/*
 * Lists nine crystal families in a fixed order, each tying a string key and an RGB colour to its
 * registered cluster block, storage block, crystal item and powder item. The list holds
 * DeferredHolder references, and lookups call get() on them only when they run. Lookups scan the
 * list in order and return the first match. byKey, ofCrystal and of return null when nothing
 * matches, while colorOf throws instead. randomGraded and empoweredOf build crystal stacks through
 * CrystalGrade and CrystalEmpowerment.
 */
package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.jetbrains.annotations.Nullable;

public final class CrystalFamilies {

	public record Family(
			String key,
			DeferredHolder<Block, Block> cluster,
			DeferredHolder<Block, Block> block,
			DeferredHolder<Item, Item> crystal,
			DeferredHolder<Item, Item> powder,
			int color) {

		// the family's name IS the regular crystal's name, so it never drifts

		public Component displayName() {
			// The name is read from the crystal item each time, so it can only be called once that
			// item's holder is bound.
			return crystal.get().getDescription();
		}
	}

	/**
	 * Order matters: randomGraded picks by index, and each lookup returns the earliest family
	 * whose key, item or block matches. Colours are 0xRRGGBB with no alpha byte.
	 */
	private static final List<Family> ALL = List.of(
			family("pearl", CryCraftMod.PEARL_CRYSTAL_CLUSTER, CryCraftMod.PEARL_CRYSTAL_BLOCK, CryCraftMod.PEARL_CRYSTAL, CryCraftMod.PEARL_POWDER, 0xFFD6E8),  // near-white chalk with hints of rose shimmer
			family("ruby", CryCraftMod.RUBY_CRYSTAL_CLUSTER, CryCraftMod.RUBY_CRYSTAL_BLOCK, CryCraftMod.RUBY, CryCraftMod.RUBY_POWDER, 0xE45E5E),          // bright red
			family("gold", CryCraftMod.GOLD_CRYSTAL_CLUSTER, CryCraftMod.GOLD_CRYSTAL_BLOCK, CryCraftMod.GOLD_CRYSTAL, CryCraftMod.GOLD_POWDER, 0xD9A82E),          // warm aged amber
			family("silver", CryCraftMod.SILVER_CRYSTAL_CLUSTER, CryCraftMod.SILVER_CRYSTAL_BLOCK, CryCraftMod.SILVER_CRYSTAL, CryCraftMod.SILVER_POWDER, 0xA6AEBC),          // cool lunar sheen
			family("wind", CryCraftMod.WIND_CRYSTAL_CLUSTER, CryCraftMod.WIND_CRYSTAL_BLOCK, CryCraftMod.WIND_CRYSTAL, CryCraftMod.WIND_POWDER, 0x3AAA8C),          // sea green
			family("prism", CryCraftMod.PRISM_CRYSTAL_CLUSTER, CryCraftMod.PRISM_CRYSTAL_BLOCK, CryCraftMod.PRISM_CRYSTAL, CryCraftMod.PRISM_POWDER, 0xDEEAF6),          // clear gem with a slight blue tint
			family("ember", CryCraftMod.EMBER_CRYSTAL_CLUSTER, CryCraftMod.EMBER_CRYSTAL_BLOCK, CryCraftMod.EMBER_CRYSTAL, CryCraftMod.EMBER_POWDER, 0xF07820),          // hot lava-orange core
			family("void", CryCraftMod.VOID_CRYSTAL_CLUSTER, CryCraftMod.VOID_CRYSTAL_BLOCK, CryCraftMod.VOID_CRYSTAL, CryCraftMod.VOID_POWDER, 0x503074),          // deep purple
			family("onyx", CryCraftMod.ONYX_CRYSTAL_CLUSTER, CryCraftMod.ONYX_CRYSTAL_BLOCK, CryCraftMod.ONYX_CRYSTAL, CryCraftMod.ONYX_POWDER, 0x502460)           // dark muted violet
	);

	private CrystalFamilies() {
	}

	private static Family family(String key,
			DeferredHolder<Block, Block> cluster,
			DeferredHolder<Block, Block> block,
			DeferredHolder<Item, Item> crystal,
			DeferredHolder<Item, Item> powder,
			int color) {
		return new Family(key, cluster, block, crystal, powder, color);
	}

	public static List<Family> all() {
		return ALL;
	}

	/**
	 * nextInt(9) yields 0 to 8, so each family is picked with chance 1 in 9, and the crystal's
	 * grade is written onto a new stack.
	 */
	public static ItemStack randomGraded(RandomSource random, CrystalGrade grade) {
		return CrystalGrade.stackOf(
				ALL.get(random.nextInt(ALL.size())).crystal.get(), grade);
	}

	/**
	 * Keys match case-sensitively, so "Ruby" or a null key throws rather than returning a default
	 * colour.
	 */
	public static int colorOf(String key) {
		for (Family f : ALL)
			if (f.key.equals(key))
				return f.color;
		throw new IllegalArgumentException("unknown crystal: " + key);
	}

	/**
	 * An unknown key yields ItemStack.EMPTY. "void" yields a TREASURE-grade void crystal, which
	 * empower then copies and marks, so the stack carries both tags.
	 */
	public static ItemStack empoweredOf(String family) {
		Family f = byKey(family);
		return f == null ? ItemStack.EMPTY
				: CrystalEmpowerment.empower(CrystalGrade.stackOf(f.crystal().get(),
						CrystalGrade.TREASURE));
	}


	@Nullable
	public static Family byKey(String key) {
		for (var f : ALL)
			if (f.key.equals(key))
				return f;
		return null;
	}

	
	/**
	 * Only the crystal item matches, so a powder stack of any family returns null.
	 */
	@Nullable
	public static Family ofCrystal(ItemStack stack) {
		for (var f : ALL)
			if (stack.is(f.crystal.get()))
				return f;
		return null;
	}

	
	/**
	 * A cluster state and a storage-block state of the same family both map to it.
	 */
	@Nullable
	public static Family of(BlockState state) {
		for (var f : ALL)
			if (state.is(f.cluster.get()) || state.is(f.block.get()))
				return f;
		return null;
	}

	public static boolean isCrystal(BlockState state) {
		return of(state) != null;
	}

}
