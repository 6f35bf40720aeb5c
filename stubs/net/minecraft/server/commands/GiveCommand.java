// Stand-in for Minecraft's /give command, written from the launcher's use; not the real Minecraft.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.commands.arguments.item.ItemInput;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** {@code /give <targets> <item> [<count>]} (permission 2): puts the items into each target's inventory, dropping what does not fit. */
public final class GiveCommand {
    private GiveCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context) {
        dispatcher.register(Commands.literal("give")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("targets", EntityArgument.players())
                        .then(Commands.argument("item", ItemArgument.item(context))
                                .executes(c -> give(c.getSource(), ItemArgument.getItem(c, "item"), EntityArgument.getPlayers(c, "targets"), 1))
                                .then(Commands.argument("count", IntegerArgumentType.integer(1))
                                        .executes(c -> give(c.getSource(), ItemArgument.getItem(c, "item"),
                                                EntityArgument.getPlayers(c, "targets"), IntegerArgumentType.getInteger(c, "count")))))));
    }

    private static int give(CommandSourceStack source, ItemInput item, Collection<ServerPlayer> targets, int count)
            throws CommandSyntaxException {
        // Minecraft's /give refuses a count above 100 stacks of the item with the
        // commands.give.failed.toomanyitems error; this stub has no such cap, so any count of 1 or
        // more is split into stacks and given.
        ItemStack one = item.createItemStack(1, false);
        for (ServerPlayer player : targets) {
            for (int left = count; left > 0; ) {
                ItemStack stack = item.createItemStack(Math.min(left, one.getMaxStackSize()), false);
                left -= stack.getCount();
                if (!player.getInventory().add(stack)) {
                    player.drop(stack, false);
                }
            }
        }
        source.sendSuccess(() -> targets.size() == 1
                ? Component.translatable("commands.give.success.single", count, one.getHoverName(), targets.iterator().next().getDisplayName())
                : Component.translatable("commands.give.success.multiple", count, one.getHoverName(), targets.size()), true);
        return targets.size();
    }
}
