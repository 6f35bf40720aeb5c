// Stand-in for Minecraft's LootContextParamSets, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public class LootContextParamSets {
    public static final LootContextParamSet CHEST = new LootContextParamSet(
            Set.of(LootContextParams.ORIGIN), Set.of(LootContextParams.THIS_ENTITY));
    public static final LootContextParamSet VILLAGER_TRADE = new LootContextParamSet(
            Set.of(LootContextParams.ORIGIN, LootContextParams.THIS_ENTITY),
            Set.of(LootContextParams.ADDITIONAL_COST_COMPONENT_ALLOWED));
}
