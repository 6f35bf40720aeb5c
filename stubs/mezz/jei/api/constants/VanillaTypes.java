// Stand-in for JEI's VanillaTypes, written from CryCraft's calls; not the real JEI.
package mezz.jei.api.constants;

import mezz.jei.api.ingredients.IIngredientType;

import net.minecraft.world.item.ItemStack;

/** The ingredient types of vanilla Minecraft. */
public final class VanillaTypes {
    public static final IIngredientType<ItemStack> ITEM_STACK = new IIngredientType<>(ItemStack.class);

    private VanillaTypes() {
    }
}
