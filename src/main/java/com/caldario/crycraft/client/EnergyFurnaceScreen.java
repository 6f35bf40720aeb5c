/*
 * A furnace screen on the vanilla furnace base, using the smelting recipe book. It picks a
 * background texture and lit and burn progress sprites from the menu's tier. The three static
 * helpers work alone on the tier so they can run inside the super call.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.block.EnergyFurnaceTier;
import com.caldario.crycraft.menu.EnergyFurnaceMenu;

import net.minecraft.client.gui.screens.inventory.AbstractFurnaceScreen;
import net.minecraft.client.gui.screens.recipebook.SmeltingRecipeBookComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class EnergyFurnaceScreen extends AbstractFurnaceScreen<EnergyFurnaceMenu> {

    private static final ResourceLocation BASIC_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("crycraft", "textures/gui/container/energy_furnace.png");
    private static final ResourceLocation OVERCHARGED_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("crycraft", "textures/gui/container/overcharged_energy_furnace.png");

    private static final ResourceLocation BASIC_LIT_SPRITE =
            ResourceLocation.fromNamespaceAndPath("crycraft", "container/energy_furnace/lit_progress");
    private static final ResourceLocation BASIC_BURN_SPRITE =
            ResourceLocation.fromNamespaceAndPath("crycraft", "container/energy_furnace/burn_progress");
    private static final ResourceLocation OVERCHARGED_LIT_SPRITE =
            ResourceLocation.fromNamespaceAndPath("crycraft", "container/overcharged_energy_furnace/lit_progress");
    private static final ResourceLocation OVERCHARGED_BURN_SPRITE =
            ResourceLocation.fromNamespaceAndPath("crycraft", "container/overcharged_energy_furnace/burn_progress");

    public EnergyFurnaceScreen(EnergyFurnaceMenu menu, Inventory playerInventory, Component title) {
        // The tier is read three times, once for each resource, before the base class stores them.
        super(menu, new SmeltingRecipeBookComponent(), playerInventory, title,
                textureFor(menu.getTier()), litSpriteFor(menu.getTier()), burnSpriteFor(menu.getTier()));
    }

    /**
     * Only OVERCHARGED gets its own texture, and every other tier uses the basic one. The two
     * sprite helpers below follow the same rule.
     */
    private static ResourceLocation textureFor(EnergyFurnaceTier tier) {
        return tier == EnergyFurnaceTier.OVERCHARGED ? OVERCHARGED_TEXTURE : BASIC_TEXTURE;
    }

    private static ResourceLocation litSpriteFor(EnergyFurnaceTier tier) {
        return tier == EnergyFurnaceTier.OVERCHARGED ? OVERCHARGED_LIT_SPRITE : BASIC_LIT_SPRITE;
    }

    private static ResourceLocation burnSpriteFor(EnergyFurnaceTier tier) {
        return tier == EnergyFurnaceTier.OVERCHARGED ? OVERCHARGED_BURN_SPRITE : BASIC_BURN_SPRITE;
    }

    @Override
    public void init() {
        // The base init centres the screen, places the recipe book and its button, and shifts
        // leftPos when the book is open. A screen narrower than 379 is passed as the narrow flag.
        super.init();
    }
}
