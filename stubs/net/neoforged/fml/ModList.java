// Stand-in for FML's ModList, written from CryCraft's calls; not the real NeoForge FML.
package net.neoforged.fml;

import java.util.Set;

/** The mods loaded in this program: only CryCraft. */
public final class ModList {
    private static final ModList INSTANCE = new ModList(Set.of("crycraft"));

    private final Set<String> modIds;

    private ModList(Set<String> modIds) {
        this.modIds = modIds;
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }
}
