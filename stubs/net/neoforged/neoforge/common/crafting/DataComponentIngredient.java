// Stand-in for NeoForge's DataComponentIngredient, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.common.crafting;

import java.util.stream.Stream;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/** Matches stacks of the item that carry the given component changes (strict: exactly those, no others). */
public record DataComponentIngredient(Item item, DataComponentPatch components, boolean strict) implements ICustomIngredient {
    public static Ingredient of(boolean strict, ItemStack stack) {
        return new DataComponentIngredient(stack.getItem(), stack.getComponentsPatch(), strict).toVanilla();
    }

    @Override
    public boolean test(ItemStack stack) {
        if (!stack.is(item)) {
            return false;
        }
        var changes = stack.getComponentsPatch().entries();
        return strict ? changes.equals(components.entries()) : changes.entrySet().containsAll(components.entries().entrySet());
    }

    @Override
    public Stream<ItemStack> getItems() {
        ItemStack stack = new ItemStack(item);
        stack.applyComponents(components);
        return Stream.of(stack);
    }

    @Override
    public boolean isSimple() {
        return false;
    }

    /** The stand-in registers no type for it (nothing sends it over the network here). */
    @Override
    public IngredientType<?> getType() {
        return null;
    }
}
