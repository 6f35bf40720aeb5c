// Stand-in for Minecraft's Criterion, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.advancements;

public record Criterion<T extends CriterionTriggerInstance>(CriterionTrigger<T> trigger, T triggerInstance) {
}
