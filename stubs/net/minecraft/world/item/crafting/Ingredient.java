// Stand-in for Minecraft's Ingredient, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.crafting.ICustomIngredient;

/** Matches stacks by item (as the game's plain ingredient does), or by a NeoForge custom ingredient's own rule. */
public final class Ingredient implements Predicate<ItemStack> {

    private final List<ItemStack> items;
    private final ICustomIngredient customIngredient;

    private Ingredient(List<ItemStack> items) {
        this.items = items;
        this.customIngredient = null;
    }

    /** NeoForge: wraps a custom ingredient. */
    public Ingredient(ICustomIngredient customIngredient) {
        this.items = null;
        this.customIngredient = customIngredient;
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemStack::new).filter(s -> !s.isEmpty()).toList());
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (customIngredient != null) {
            return customIngredient.test(stack);
        }
        if (items.isEmpty()) {
            return stack.isEmpty();
        }
        for (ItemStack candidate : items) {
            if (stack.is(candidate.getItem())) {
                return true;
            }
        }
        return false;
    }

    public ItemStack[] getItems() {
        if (customIngredient != null) {
            return customIngredient.getItems().toArray(ItemStack[]::new);
        }
        return items.stream().map(ItemStack::copy).toArray(ItemStack[]::new);
    }
}
