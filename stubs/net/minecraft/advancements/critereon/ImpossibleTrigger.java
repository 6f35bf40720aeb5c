// Stand-in for Minecraft's ImpossibleTrigger, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.advancements.critereon;

import com.mojang.serialization.Codec;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;

/** A trigger that never fires: its criteria are met only when code awards them by name. */
public class ImpossibleTrigger implements CriterionTrigger<ImpossibleTrigger.TriggerInstance> {
    @Override
    public Codec<TriggerInstance> codec() {
        return TriggerInstance.CODEC;
    }

    public record TriggerInstance() implements CriterionTriggerInstance {
        public static final Codec<TriggerInstance> CODEC = Codec.unit(new TriggerInstance());
    }
}
