// Stand-in for Minecraft's EntitySelector, written from the launcher's /give; not the real Minecraft.
package net.minecraft.commands.arguments.selector;

import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** A player target: @s (the source), @p (the nearest player), @a (every player) or a player's name. */
public class EntitySelector {
    private final String target;

    public EntitySelector(String target) {
        this.target = target;
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> players = source.getServer().getPlayerList().getPlayers();
        return switch (target) {
            case "@s" -> source.getPlayer() == null ? List.of() : List.of(source.getPlayer());
            case "@a" -> players;
            case "@p" -> players.stream().min(Comparator.comparingDouble(player -> player.distanceToSqr(source.getPosition())))
                    .map(List::of).orElse(List.of());
            default -> players.stream().filter(player -> player.getName().getString().equals(target)).toList();
        };
    }
}
