// Stand-in for Minecraft's RecipeType, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = simple("crafting");
    RecipeType<SmeltingRecipe> SMELTING = simple("smelting");

    static <T extends Recipe<?>> RecipeType<T> simple(String id) {
        return new RecipeType<T>() {
            public String toString() {
                return "minecraft:" + id;
            }
        };
    }
}
