// Stand-in for Minecraft's StateDefinition, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

/** The properties of one owner and its interned states: one state object per combination of values. */
public class StateDefinition<O, S> {
    /** Builds one state of an owner from its values. */
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values, StateDefinition<O, S> definition);
    }

    private final O owner;
    private final Map<String, Property<?>> propertiesByName;
    private final Factory<O, S> factory;
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>();
    private final S any;

    protected StateDefinition(O owner, Map<String, Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.propertiesByName = properties;
        this.factory = factory;
        Map<Property<?>, Comparable<?>> first = new LinkedHashMap<>();
        for (Property<?> property : properties.values()) {
            first.put(property, property.getPossibleValues().get(0));
        }
        this.any = stateFor(first);
    }

    public S any() {
        return any;
    }

    /** The interned state with exactly these values. */
    public S stateFor(Map<Property<?>, Comparable<?>> values) {
        Map<Property<?>, Comparable<?>> key = new LinkedHashMap<>(values);
        S existing = states.get(key);
        if (existing == null) {
            existing = factory.create(owner, key, this);
            states.put(key, existing);
        }
        return existing;
    }

    /** Every combination of property values. */
    public List<S> getPossibleStates() {
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> property : propertiesByName.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(combo);
                    copy.put(property, value);
                    next.add(copy);
                }
            }
            combos = next;
        }
        List<S> result = new ArrayList<>();
        for (Map<Property<?>, Comparable<?>> combo : combos) {
            result.add(stateFor(combo));
        }
        return result;
    }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... toAdd) {
            for (Property<?> property : toAdd) {
                // Only duplicate names are rejected here; vanilla also rejects a property whose
                // name is not lowercase letters, digits and underscores, or one with fewer than
                // two possible values.
                if (properties.containsKey(property.getName())) {
                    throw new IllegalArgumentException(owner + " has property " + property.getName() + " twice");
                }
                properties.put(property.getName(), property);
            }
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            // Properties keep the order they were added in; vanilla sorts them by name, so the
            // order of getPossibleStates can differ from vanilla's.
            return new StateDefinition<>(owner, new LinkedHashMap<>(properties), factory);
        }
    }
}
