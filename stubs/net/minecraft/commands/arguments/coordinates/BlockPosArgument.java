// Stand-in for Minecraft's commands, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;

/** A block position: three whole numbers, each may be relative with {@code ~}. */
public class BlockPosArgument implements ArgumentType<Coordinates> {
    private static final SimpleCommandExceptionType NOT_LOADED = new SimpleCommandExceptionType(
            new LiteralMessage("That position is not loaded"));

    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    /** The position, which must be in a loaded part of the source's level. */
    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        BlockPos pos = context.getArgument(name, Coordinates.class).getBlockPos(source);
        if (!source.getLevel().isLoaded(pos)) {
            throw NOT_LOADED.create();
        }
        return pos;
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        return WorldCoordinates.parseInt(reader);
    }
}
