// Stand-in for Minecraft's RecipeManager, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.level.Level;

/** The server's recipes grouped by type; the first one whose matches() accepts the input wins. */
public class RecipeManager {
    private final Map<RecipeType<?>, List<RecipeHolder<?>>> byType = new LinkedHashMap<>();

    public RecipeManager() {
    }

    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        byType.clear();
        for (RecipeHolder<?> holder : recipes) {
            byType.computeIfAbsent(holder.value().getType(), type -> new ArrayList<>()).add(holder);
        }
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (RecipeHolder<?> holder : byType.getOrDefault(type, List.of())) {
            RecipeHolder<T> typed = (RecipeHolder<T>) holder;
            if (typed.value().matches(input, level)) {
                return Optional.of(typed);
            }
        }
        return Optional.empty();
    }
}
