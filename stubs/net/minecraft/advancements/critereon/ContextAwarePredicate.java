// Stand-in for Minecraft's ContextAwarePredicate, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.advancements.critereon;

public class ContextAwarePredicate {
}
