package com.caldario.crycraft.compat.jei;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.world.item.ItemStack;

/**
 * The realm-crystal insert recipe: a Realm Crystal inserted into a summoning
 * beacon. Its explanatory text lives under
 * {@link RealmInsertCategory#MESSAGE_KEY}.
 */
public record RealmInsertRecipe(ItemStack crystal, ItemStack beacon) {

    /**
     * Builds one-item stacks by calling the registry suppliers, so it belongs after item
     * registration has run.
     */
    public static RealmInsertRecipe of() {
        return new RealmInsertRecipe(new ItemStack(CryCraftMod.REALM_CRYSTAL.get()),
                new ItemStack(CryCraftMod.SUMMONING_BEACON_ITEM.get()));
    }
}
