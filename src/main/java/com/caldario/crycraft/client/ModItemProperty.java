package com.caldario.crycraft.client;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemStack;

/** Inline item-model property backed by a single method. */
public record ModItemProperty(
	Function function
) implements RangeSelectItemModelProperty {
	@Override public float get(
		ItemStack stack,
		ClientLevel world,
		ItemOwner owner,
		int seed
	) {
		return this.function.get(stack, world, owner, seed);
	}

	@Override public MapCodec<? extends RangeSelectItemModelProperty> type() {
		// The unit codec reads and writes no fields, and it always decodes back to this same
		// instance.
		return MapCodec.unit(this);
	}

	public static MapCodec<? extends RangeSelectItemModelProperty> codecOf(
		Function function
	) {
		// Each call builds one property, and every decode through the returned codec yields that
		// one object.
		return MapCodec.unit(new ModItemProperty(function));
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
