/*
 * Adds numbered flavour lines to an item's tooltip through DescriptionTooltip, keyed by a given
 * base or by the description id plus ".desc". An empowered stack whose item is a family crystal
 * also gets a tooltip image of two breathing lines: family-keyed text in the family colour, then a
 * shared mark line in orange.
 */
package com.caldario.crycraft.item;

import com.caldario.crycraft.client.BreathingTooltipComponent;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class DescribedItem extends Item {

	// the flavour-text key prefix, {@code {base}.1}, {@code {base}.2}.
	@Nullable
	private final String descriptionKeyBase;

	public DescribedItem(Properties properties) {
		this(properties, null);
	}

	public DescribedItem(Properties properties, @Nullable String descriptionKeyBase) {
		super(properties);
		this.descriptionKeyBase = descriptionKeyBase;
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
			TooltipFlag flag) {
		DescriptionTooltip.addLines(resolveDescriptionKeyBase(), tooltip);
	}

	/**
	 * With no base and description id item.crycraft.ruby, lines are read from
	 * item.crycraft.ruby.desc.1, .desc.2 and so on.
	 */
	protected String resolveDescriptionKeyBase() {
		return descriptionKeyBase != null
				? descriptionKeyBase
				: getDescriptionId() + ".desc";
	}

	@Override
	public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
		// only an empowered crystal gets the breathing tooltip lines
		CrystalFamilies.Family family = CrystalEmpowerment.isEmpowered(stack)
				? CrystalFamilies.ofCrystal(stack)
				: null;
		// Stacks that are not empowered, or whose item belongs to no family, fall back to the
		// default image.
		if (family == null)
			return super.getTooltipImage(stack);

		var blessing = new BreathingTooltipComponent.Line(
				Component.translatable("item.crycraft.empowered." + family.key()), family.color());
		var mark = new BreathingTooltipComponent.Line(
				Component.translatable("item.crycraft.empowered.mark"), 0xFF8000);
		return Optional.of(
				new BreathingTooltipComponent.Data(List.of(blessing, mark)));
	}

}
