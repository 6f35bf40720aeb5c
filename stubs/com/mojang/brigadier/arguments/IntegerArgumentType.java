// Stand-in for Mojang's brigadier, written from CryCraft's calls; not the real brigadier.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

public class IntegerArgumentType implements ArgumentType<Integer> {
    /**
     * The message names only the bound; brigadier's own message also gives the value that was
     * found.
     */
    private static final DynamicCommandExceptionType TOO_SMALL = new DynamicCommandExceptionType(
            min -> new LiteralMessage("Integer must not be less than " + min));
    private static final DynamicCommandExceptionType TOO_BIG = new DynamicCommandExceptionType(
            max -> new LiteralMessage("Integer must not be more than " + max));

    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer(int min) {
        return integer(min, Integer.MAX_VALUE);
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, int.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int result = reader.readInt();
        if (result < minimum) {
            reader.setCursor(start);
            throw TOO_SMALL.createWithContext(reader, minimum);
        }
        if (result > maximum) {
            reader.setCursor(start);
            throw TOO_BIG.createWithContext(reader, maximum);
        }
        return result;
    }

    @Override
    public String toString() {
        // Both bounds are always printed here, while brigadier leaves out the default ones, so
        // integer(0) there rather than integer(0, 2147483647).
        return "integer(" + minimum + ", " + maximum + ")";
    }
}
