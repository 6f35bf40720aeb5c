// Stand-in for Minecraft's DataComponentMap, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
/**
 * A final class over a copied map in this stub, whereas Minecraft's DataComponentMap is an
 * interface built through a builder.
 */
public final class DataComponentMap {

    private final Map<DataComponentType<?>, Object> values;

    public DataComponentMap(Map<DataComponentType<?>, Object> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) values.get(type);
    }

    public boolean has(DataComponentType<?> type) {
        return values.containsKey(type);
    }

    public Map<DataComponentType<?>, Object> asMap() {
        return values;
    }

    public boolean equals(Object other) {
        return other instanceof DataComponentMap m && m.values.equals(values);
    }

    public int hashCode() {
        return values.hashCode();
    }
}
