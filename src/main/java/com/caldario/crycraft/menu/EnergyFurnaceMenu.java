package com.caldario.crycraft.menu;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.block.EnergyFurnaceBlockEntity;
import com.caldario.crycraft.block.EnergyFurnaceTier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.RecipeBookType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Container menu for the Energy Furnace, reusing Minecraft's vanilla furnace menu.
 *
 * <p>It extends {@link AbstractFurnaceMenu} and only changes:
 * <ul>
 *   <li>the recipe type smelted ({@link RecipeType#SMELTING}) and book type, supplied to the
 *       protected {@code super(...)};</li>
 *   <li>the fuel test, which additionally accepts an Energy Aggregate ({@link #isFuel}).</li>
 * </ul>
 *
 * <p>The tier rides along in the menu-open buffer ({@link #fromNetwork}) and is used when the
 * client has no block entity to read it from.
 */
public class EnergyFurnaceMenu extends AbstractFurnaceMenu {

    /**
     * The holder below is resolved in the constructor, so no menu can be built before this
     * register has run.
     */
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(Registries.MENU, "crycraft");

    /**
     * The client builds its copy through fromNetwork, reading the extra data the server wrote when
     * it opened the screen.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<EnergyFurnaceMenu>> ENERGY_FURNACE_MENU =
            MENU_TYPES.register("energy_furnace", () -> IMenuTypeExtension.create(EnergyFurnaceMenu::fromNetwork));

    private final EnergyFurnaceTier tier;

    /** Server path: opened directly from a placed furnace via {@link EnergyFurnaceBlockEntity}. */
    public EnergyFurnaceMenu(int windowId, Inventory playerInv, Container furnace, ContainerData data, EnergyFurnaceTier tier) {
        super(ENERGY_FURNACE_MENU.get(), RecipeType.SMELTING, RecipeBookType.FURNACE, windowId, playerInv, furnace, data);
        this.tier = tier;
    }

    /** Client path: built from an extra-data open-screen buffer by the menu-type factory. */
    private static EnergyFurnaceMenu fromNetwork(int windowId, Inventory playerInv, FriendlyByteBuf data) {
        // Reads must follow the server's write order: the block position, then a boolean that is
        // true for OVERCHARGED.
        BlockPos pos = data.readBlockPos();
        EnergyFurnaceTier tier = data.readBoolean() ? EnergyFurnaceTier.OVERCHARGED : EnergyFurnaceTier.BASIC;
        // If the client-side block entity is present, use its real inventory and ContainerData.
        if (playerInv.player.level().getBlockEntity(pos) instanceof EnergyFurnaceBlockEntity furnace) {
            // When a block entity is present, its own tier wins; the tier read from the buffer is
            // used only by the fallback below.
            return new EnergyFurnaceMenu(windowId, playerInv, furnace, furnace.getDataAccess(), furnace.getTier());
        }
        // Fallback (block entity not available): a blank menu so the screen still opens.
        return new EnergyFurnaceMenu(windowId, playerInv, new SimpleContainer(EnergyFurnaceBlockEntity.SLOTS), new EmptyData(), tier);
    }

    public EnergyFurnaceTier getTier() {
        return tier;
    }

    /**
     * The fuel slot and shift-click routing both ask this, so an Energy Aggregate can be placed
     * in, and moved to, the fuel slot.
     */
    @Override
    protected boolean isFuel(ItemStack stack) {
        // An Energy Aggregate counts as furnace fuel.
        return stack.is(CryCraftMod.ENERGY_AGGREGATE.get()) || super.isFuel(stack);
    }

    /** Stand-in ContainerData (all zeros) for the client fallback. */
    private static final class EmptyData implements ContainerData {
        @Override public int get(int index) { return 0; }
        @Override public void set(int index, int value) {}
        /**
         * AbstractFurnaceMenu expects four data values. All of them read as 0, so the burn and
         * progress indicators stay empty.
         */
        @Override public int getCount() { return 4; }
    }
}
