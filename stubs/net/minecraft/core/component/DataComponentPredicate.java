// Stand-in for Minecraft's DataComponentPredicate, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/** Matches a component map when every expected component is present with an equal value. */
public final class DataComponentPredicate {
    public static final DataComponentPredicate EMPTY = new DataComponentPredicate(Map.of());

    private final Map<DataComponentType<?>, Object> expected;

    private DataComponentPredicate(Map<DataComponentType<?>, Object> expected) {
        this.expected = new LinkedHashMap<>(expected);
    }

    public static DataComponentPredicate allOf(DataComponentMap map) {
        return new DataComponentPredicate(map.asMap());
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean test(DataComponentMap map) {
        for (Map.Entry<DataComponentType<?>, Object> e : expected.entrySet()) {
            if (!Objects.equals(map.get(e.getKey()), e.getValue())) {
                return false;
            }
        }
        return true;
    }

    /** The expected components as changes to apply to a stack. */
    public DataComponentPatch asPatch() {
        Map<DataComponentType<?>, java.util.Optional<?>> changes = new LinkedHashMap<>();
        expected.forEach((type, value) -> changes.put(type, java.util.Optional.of(value)));
        return new DataComponentPatch(changes);
    }

    public boolean equals(Object other) {
        return other instanceof DataComponentPredicate p && p.expected.equals(expected);
    }

    public int hashCode() {
        return expected.hashCode();
    }

    public static class Builder {
        private final Map<DataComponentType<?>, Object> expected = new LinkedHashMap<>();

        public <T> Builder expect(DataComponentType<? super T> type, T value) {
            // A second expect call for the same type silently replaces the first value in this
            // stub, while Minecraft's builder does not overwrite an earlier expected component.
            expected.put(type, value);
            return this;
        }

        public DataComponentPredicate build() {
            return new DataComponentPredicate(expected);
        }
    }
}
