// Stand-in for JEI's ISubtypeRegistration, written from CryCraft's calls; not the real JEI.
package mezz.jei.api.registration;

import java.util.LinkedHashMap;
import java.util.Map;

import mezz.jei.api.ingredients.subtypes.IIngredientSubtypeInterpreter;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Where a plugin registers subtype interpreters. Keeps them by item. */
public class ISubtypeRegistration {
    private final Map<Item, IIngredientSubtypeInterpreter<ItemStack>> interpreters = new LinkedHashMap<>();

    public void registerSubtypeInterpreter(Item item, IIngredientSubtypeInterpreter<ItemStack> interpreter) {
        if (interpreters.putIfAbsent(item, interpreter) != null) {
            throw new IllegalArgumentException("An interpreter is already registered for " + item);
        }
    }

    public Map<Item, IIngredientSubtypeInterpreter<ItemStack>> getInterpreters() {
        return interpreters;
    }
}
