// Stand-in for Minecraft's CriteriaTriggers, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.advancements;

import net.minecraft.advancements.critereon.ImpossibleTrigger;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla triggers CryCraft's advancement files use, registered under their vanilla ids. */
public final class CriteriaTriggers {
    public static final ImpossibleTrigger IMPOSSIBLE =
            Registry.register(BuiltInRegistries.TRIGGER_TYPES, ResourceLocation.withDefaultNamespace("impossible"), new ImpossibleTrigger());

    private CriteriaTriggers() {
    }
}
