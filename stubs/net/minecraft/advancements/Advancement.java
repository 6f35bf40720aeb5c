// Stand-in for Minecraft's Advancement, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.advancements;

import java.util.Map;

/** Stand-in: an advancement is its named criteria; it is done when every criterion is met. */
public record Advancement(Map<String, Criterion<?>> criteria) {
}
