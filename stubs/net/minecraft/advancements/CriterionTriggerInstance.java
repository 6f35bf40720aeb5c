// Stand-in for Minecraft's CriterionTriggerInstance, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.advancements;

public interface CriterionTriggerInstance {
}
