// Stand-in for NeoForge's ICustomIngredient, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.common.crafting;

import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/** An ingredient with its own matching rule. {@link #toVanilla()} wraps it in an {@link Ingredient}. */
public interface ICustomIngredient {
    boolean test(ItemStack stack);

    Stream<ItemStack> getItems();

    boolean isSimple();

    IngredientType<?> getType();

    default Ingredient toVanilla() {
        return new Ingredient(this);
    }
}
