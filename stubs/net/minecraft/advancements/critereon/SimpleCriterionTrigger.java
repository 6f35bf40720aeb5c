// Stand-in for Minecraft's SimpleCriterionTrigger, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.advancements.critereon;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
    /**
     * Every criterion of a loaded advancement that listens to this trigger and whose instance passes
     * the test is awarded to the player.
     */
    @SuppressWarnings("unchecked")
    protected void trigger(ServerPlayer player, Predicate<T> test) {
        PlayerAdvancements progress = player.getAdvancements();
        for (AdvancementHolder holder : player.server.getAdvancements().getAllAdvancements()) {
            for (Map.Entry<String, Criterion<?>> criterion : holder.value().criteria().entrySet()) {
                if (criterion.getValue().trigger() == this && test.test((T) criterion.getValue().triggerInstance())) {
                    progress.award(holder, criterion.getKey());
                }
            }
        }
    }

    public interface SimpleInstance extends CriterionTriggerInstance {
        Optional<ContextAwarePredicate> player();
    }
}
