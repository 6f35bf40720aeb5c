// Stand-in for Minecraft's BooleanProperty, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public class BooleanProperty extends Property<Boolean> {
    private static final List<Boolean> VALUES = List.of(true, false);

    protected BooleanProperty(String name) {
        super(name, Boolean.class);
    }

    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }

    @Override
    public List<Boolean> getPossibleValues() {
        return VALUES;
    }

    @Override
    public String getName(Boolean value) {
        return value.toString();
    }

    @Override
    public Optional<Boolean> getValue(String text) {
        if ("true".equals(text)) return Optional.of(true);
        if ("false".equals(text)) return Optional.of(false);
        return Optional.empty();
    }
}
