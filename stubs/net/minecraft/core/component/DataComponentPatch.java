// Stand-in for Minecraft's DataComponentPatch, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** Changes over an item's default components: a present value sets, an empty Optional removes. */
public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    private final Map<DataComponentType<?>, Optional<?>> changes;

    public DataComponentPatch(Map<DataComponentType<?>, Optional<?>> changes) {
        this.changes = Collections.unmodifiableMap(new LinkedHashMap<>(changes));
    }

    public Map<DataComponentType<?>, Optional<?>> entries() {
        return changes;
    }

    public boolean equals(Object other) {
        return other instanceof DataComponentPatch p && p.changes.equals(changes);
    }

    public int hashCode() {
        return changes.hashCode();
    }
}
