// Stand-in for Minecraft's LootContext, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.storage.loot;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

/** Loot parameters with the random source the rolls use. */
public class LootContext {
    private final LootParams params;
    private final RandomSource random;

    public LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    public RandomSource getRandom() {
        return random;
    }

    /** The parameter's value, or null when the context does not carry it. */
    public <T> T getOptionalParameter(LootContextParam<T> param) {
        return params.getOptionalParameter(param);
    }
}
