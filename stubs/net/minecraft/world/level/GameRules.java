// Stand-in for Minecraft's GameRules, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

/** The game rules of a level: each rule's current value, starting at its default. */
public class GameRules {
    /**
     * This stub declares only this one rule, while Minecraft's GameRules declares many; its
     * default of true matches the game.
     */
    public static final Key<BooleanValue> RULE_DOENTITYDROPS = new Key<>("doEntityDrops", () -> new BooleanValue(true));

    private final Map<Key<?>, Value<?>> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) {
        return (T) values.computeIfAbsent(key, k -> k.factory.get());
    }

    public boolean getBoolean(Key<BooleanValue> key) {
        return getRule(key).get();
    }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final java.util.function.Supplier<T> factory;

        public Key(String id, java.util.function.Supplier<T> factory) {
            this.id = id;
            this.factory = factory;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public abstract static class Value<T extends Value<T>> {
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(boolean value) {
            this.value = value;
        }

        public boolean get() {
            return value;
        }

        public void set(boolean value) {
            this.value = value;
        }
    }
}
