// Stand-in for Minecraft's CriterionTrigger, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;

public interface CriterionTrigger<T extends CriterionTriggerInstance> {
    Codec<T> codec();
}
