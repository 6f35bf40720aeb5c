// Stand-in for Minecraft's commands, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

/** One axis: an absolute block number, or {@code ~} / {@code ~offset} relative to the source. */
public class WorldCoordinate {
    private static final SimpleCommandExceptionType EXPECTED_INT = new SimpleCommandExceptionType(
            new LiteralMessage("Expected a block position"));

    private final boolean relative;
    private final double value;

    public WorldCoordinate(boolean relative, double value) {
        this.relative = relative;
        this.value = value;
    }

    public double get(double base) {
        return relative ? value + base : value;
    }

    /**
     * A leading '^' gets no special error in this stub, unlike Minecraft, which reports that world
     * and local coordinates cannot be mixed.
     */
    public static WorldCoordinate parseInt(StringReader reader) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '~') {
            reader.skip();
            if (reader.canRead() && reader.peek() != ' ') {
                return new WorldCoordinate(true, reader.readDouble());
            }
            return new WorldCoordinate(true, 0.0);
        }
        if (!reader.canRead() || reader.peek() == ' ') {
            throw EXPECTED_INT.createWithContext(reader);
        }
        return new WorldCoordinate(false, reader.readInt());
    }
}
