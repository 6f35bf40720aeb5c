// Stand-in for Minecraft's EntityArgument, written from the launcher's /give; not the real Minecraft.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

/** Players named by a selector (@s, @p, @a) or by name. */
public class EntityArgument implements ArgumentType<EntitySelector> {
    private static final DynamicCommandExceptionType UNKNOWN_SELECTOR = new DynamicCommandExceptionType(
            type -> new LiteralMessage("Unknown selector type '" + type + "'"));
    private static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(
            new LiteralMessage("No player was found"));

    public static EntityArgument players() {
        return new EntityArgument();
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        List<ServerPlayer> players = context.getArgument(name, EntitySelector.class).findPlayers(context.getSource());
        if (players.isEmpty()) {
            throw NO_PLAYERS_FOUND.create();
        }
        return players;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        if (reader.canRead(2) && reader.peek() == '@') {
            String type = "@" + reader.peek(1);
            // Only @s, @p and @a are accepted here, and no bracketed selector arguments are read
            // after them, unlike Minecraft, which also takes @r and @e and arguments such as
            // @a[distance=..5].
            if (!List.of("@s", "@p", "@a").contains(type)) {
                throw UNKNOWN_SELECTOR.createWithContext(reader, type);
            }
            reader.setCursor(reader.getCursor() + 2);
            return new EntitySelector(type);
        }
        return new EntitySelector(reader.readUnquotedString());
    }
}
