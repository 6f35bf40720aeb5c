// Stand-in for JEI's RecipeType, written from CryCraft's calls; not the real JEI.
package mezz.jei.api.recipe;

import net.minecraft.resources.ResourceLocation;

/** Identifies a kind of recipe shown in JEI (the class of its recipes is not kept). */
public final class RecipeType<T> {
    private final ResourceLocation uid;

    public RecipeType(ResourceLocation uid, Class<? extends T> recipeClass) {
        this.uid = uid;
    }

    public static <T> RecipeType<T> create(String namespace, String path, Class<? extends T> recipeClass) {
        return new RecipeType<>(ResourceLocation.fromNamespaceAndPath(namespace, path), recipeClass);
    }

    public ResourceLocation getUid() {
        return uid;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof RecipeType<?> type && type.uid.equals(uid);
    }

    @Override
    public int hashCode() {
        return uid.hashCode();
    }

    @Override
    public String toString() {
        return "RecipeType[" + uid + "]";
    }
}
