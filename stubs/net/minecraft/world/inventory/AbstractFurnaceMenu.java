// Stand-in for Minecraft's AbstractFurnaceMenu, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;

/** Furnace screen: ingredient (0), fuel (1), result (2), then the player's 36 slots; four data values. */
public abstract class AbstractFurnaceMenu extends AbstractContainerMenu {
    public static final int INGREDIENT_SLOT = 0;
    public static final int FUEL_SLOT = 1;
    public static final int RESULT_SLOT = 2;
    private static final int INV_SLOT_START = 3;
    private static final int INV_SLOT_END = 30;
    private static final int USE_ROW_SLOT_END = 39;

    private final Container container;
    private final RecipeType<?> recipeType;

    protected AbstractFurnaceMenu(MenuType<?> menuType, RecipeType<?> recipeType, RecipeBookType recipeBookType, int containerId,
                                  Inventory playerInventory, Container container, ContainerData data) {
        super(menuType, containerId);
        this.recipeType = recipeType;
        checkContainerSize(container, 3);
        checkContainerDataCount(data, 4);
        this.container = container;
        addSlot(new Slot(container, INGREDIENT_SLOT, 56, 17));
        // Accepts only fuel, while Minecraft's fuel slot also takes an empty bucket.
        addSlot(new Slot(container, FUEL_SLOT, 56, 53) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return isFuel(stack);
            }
        });
        // A plain slot that refuses placing; unlike Minecraft's result slot, taking from it awards
        // no smelting experience.
        addSlot(new Slot(container, RESULT_SLOT, 116, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        addPlayerInventory(playerInventory, 8, 84);
        addDataSlots(data);
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack original = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot.hasItem()) {
            ItemStack stack = slot.getItem();
            original = stack.copy();
            if (index == RESULT_SLOT) {
                if (!moveItemStackTo(stack, INV_SLOT_START, USE_ROW_SLOT_END, true)) {
                    return ItemStack.EMPTY;
                }
                slot.onQuickCraft(stack, original);
            } else if (index != FUEL_SLOT && index != INGREDIENT_SLOT) {
                // Fuel is tried first and anything else may enter the ingredient slot, while
                // Minecraft sends smeltable items to the ingredient slot first and lets no other
                // item in.
                if (isFuel(stack)) {
                    if (!moveItemStackTo(stack, FUEL_SLOT, FUEL_SLOT + 1, false)) {
                        return ItemStack.EMPTY;
                    }
                } else if (!moveItemStackTo(stack, INGREDIENT_SLOT, INGREDIENT_SLOT + 1, false)) {
                    if (index < INV_SLOT_END) {
                        if (!moveItemStackTo(stack, INV_SLOT_END, USE_ROW_SLOT_END, false)) {
                            return ItemStack.EMPTY;
                        }
                    } else if (!moveItemStackTo(stack, INV_SLOT_START, INV_SLOT_END, false)) {
                        return ItemStack.EMPTY;
                    }
                }
            } else if (!moveItemStackTo(stack, INV_SLOT_START, USE_ROW_SLOT_END, false)) {
                return ItemStack.EMPTY;
            }
            if (stack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
            if (stack.getCount() == original.getCount()) {
                return ItemStack.EMPTY;
            }
            slot.onTake(player, stack);
        }
        return original;
    }

    /** Whether the stack burns in this furnace: its burn time for the furnace's recipe type is above zero. */
    protected boolean isFuel(ItemStack stack) {
        return stack.getBurnTime(recipeType) > 0;
    }

}
