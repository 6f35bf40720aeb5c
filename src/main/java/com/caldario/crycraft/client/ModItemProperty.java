/*
 * Wraps a caller-supplied function as a range-select item model property that returns a number
 * from the stack, level, owner and seed. codecOf builds a unit codec around a new instance and
 * stores it in a shared map. type() later returns that stored codec for an equal instance, or
 * makes and stores one on first request.
 */
package com.caldario.crycraft.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemStack;

/** Inline item-model property backed by a single method. */
public record ModItemProperty(
	Function function
) implements RangeSelectItemModelProperty {
	/**
	 * Keyed by record equality, which compares the function reference, so two separately created
	 * lambdas give two keys even if they compute the same thing.
	 */
	private static final Map<ModItemProperty, MapCodec<ModItemProperty>> CODECS = new ConcurrentHashMap<>();

	@Override public float get(
		ItemStack stack,
		ClientLevel world,
		ItemOwner owner,
		int seed
	) {
		return this.function.get(stack, world, owner, seed);
	}

	@Override public MapCodec<? extends RangeSelectItemModelProperty> type() {
		// A unit codec decodes to exactly this instance and writes no fields, so the property
		// carries no data of its own.
		return CODECS.computeIfAbsent(this, property -> MapCodec.unit(property));
	}

	public static MapCodec<? extends RangeSelectItemModelProperty> codecOf(
		Function function
	) {
		ModItemProperty property = new ModItemProperty(function);
		MapCodec<ModItemProperty> codec = MapCodec.unit(property);
		// Storing it here means type() on this instance finds this codec instead of building a
		// second one.
		CODECS.put(property, codec);
		return codec;
	}

	@FunctionalInterface public interface Function {
		float get(
			ItemStack stack,
			ClientLevel world,
			ItemOwner owner,
			int seed
		);
	}
}
