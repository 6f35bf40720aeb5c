package com.caldario.crycraft.compat.jei;

import com.caldario.crycraft.block.SummoningBeaconBlockEntity;
import com.caldario.crycraft.item.CrystalFamilies;

import net.minecraft.world.item.ItemStack;

/**
 * A Summoning Beacon binding, expressed as a category-neutral value. The
 * output is derived with the beacon's own charging code.
 */
public record SummoningBeaconRecipe(
        ItemStack energy,
        ItemStack crystal,
        ItemStack tool,
        ItemStack output,
        CrystalFamilies.Family family) {
    /** Translation prefix for the per-family bind-effect names. */
    public static final String CHARGE_PREFIX = "item.crycraft.charge.";

    /** Build a recipe with its output derived by the beacon's binding rules. */
    public static SummoningBeaconRecipe of(ItemStack energy, ItemStack crystal, ItemStack tool) {
        CrystalFamilies.Family family = CrystalFamilies.ofCrystal(crystal);
        // Only crystal stacks may be passed in. Any other item throws here and no recipe is built.
        if (family == null) throw new IllegalArgumentException("not a crystal: " + crystal);
        // The charge is added to a copy, so the tool stack shown as the input stays uncharged.
        ItemStack output = tool.copy();
        SummoningBeaconBlockEntity.addCharge(output, family.key());
        return new SummoningBeaconRecipe(energy, crystal, tool, output, family);
    }

    /** The effect label shown in the category. */
    public String effectKey() {
        // The category checks this key and shows the family name when it has no translation.
        return CHARGE_PREFIX + family.key();
    }
}
