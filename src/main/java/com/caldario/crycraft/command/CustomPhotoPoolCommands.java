/*
 * Registers /customphotopool for permission level 2, editing trade entries held in CustomPhotoPool
 * for the caller's level and stored through CustomPhotoDatapack. set and remove build a new list
 * from a copy of the pool's entries, clear uses an empty list and save uses the current entries.
 * Each of these passes its list to persist, the shared write-clear-reload-report step. generate20
 * and reload skip persist but end with the same clear, reload and report. list only reads the pool
 * and changes nothing.
 */
package com.caldario.crycraft.command;

import com.caldario.crycraft.block.CustomPhotoDatapack;
import com.caldario.crycraft.block.CustomPhotoPool;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * OP command tree for editing the custom photo trade pool.
 *
 * <p>Every change ({@code set}, {@code remove}, {@code clear}, {@code save}) writes the resulting entries
 * to the datapack, clears the in-memory pool and reloads the datapack, then reports what was loaded.</p>
 */
@EventBusSubscriber(modid = "crycraft")
public final class CustomPhotoPoolCommands {
    private CustomPhotoPoolCommands() {}

    /**
     * The build context from the event is what lets the item argument resolve registered items.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        dispatcher.register(Commands.literal("customphotopool")
            .requires(source -> source.hasPermission(2))

            // set <index> <entity> <reward> <count> [name] [description]
            // Puts one entry into the pool: the entity comes from the entity-type registry
            // (tab-completed), the reward is an item argument, the count is checked against the reward's
            // max stack size, the preview item is taken from the main hand, and the optional words are
            // the display name and description (the name defaults to the entity's name).
            // Indexes already in the pool are rejected rather than replaced.
            .then(Commands.literal("set")
                .then(Commands.argument("index", IntegerArgumentType.integer(1))
                    .then(Commands.argument("entity", ResourceLocationArgument.id())
                        .suggests((context, builder) -> SharedSuggestionProvider.suggestResource(
                            BuiltInRegistries.ENTITY_TYPE.keySet(), builder))
                        .then(Commands.argument("reward", ItemArgument.item(event.getBuildContext()))
                            .then(Commands.argument("count", IntegerArgumentType.integer(1))
                                .executes(context -> set(context, "", ""))
                                .then(Commands.argument("name", StringArgumentType.string())
                                    .executes(context -> set(context, StringArgumentType.getString(context, "name"), ""))
                                    .then(Commands.argument("description", StringArgumentType.string())
                                        .executes(context -> set(context,
                                            StringArgumentType.getString(context, "name"),
                                            StringArgumentType.getString(context, "description"))))))))))

            // remove <index> writes the pool without that entry back to the datapack.
            .then(Commands.literal("remove")
                .then(Commands.argument("index", IntegerArgumentType.integer(1))
                    .executes(CustomPhotoPoolCommands::remove)))

            // list prints one line per entry.
            .then(Commands.literal("list")
                .executes(CustomPhotoPoolCommands::list))

            // save writes the current in-memory entries to the datapack. generate20 writes a sample
            // pack of 20 trades. reload reads the datapack.
            .then(Commands.literal("save")
                .executes(CustomPhotoPoolCommands::save))
            .then(Commands.literal("generate20")
                .executes(CustomPhotoPoolCommands::generateTwenty))
            .then(Commands.literal("reload")
                .executes(CustomPhotoPoolCommands::reload))

            // clear deletes every entry and needs the extra "confirm" word.
            .then(Commands.literal("clear")
                .then(Commands.literal("confirm")
                    .executes(CustomPhotoPoolCommands::clear))));
    }

    /**
     * Checks run in this order: index at most 999, known entity, unused index, a held item and
     * count within the stack limit. The first check that fails sends a message and returns 0
     * before anything is written. The parser enforces only the lower bound of 1 on the index.
     */
    private static int set(CommandContext<CommandSourceStack> context, String name, String description)
            throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        int index = IntegerArgumentType.getInteger(context, "index");
        if (index > 999) {
            source.sendFailure(Component.literal("Index must be 1..999"));
            return 0;
        }
        ResourceLocation entity = ResourceLocationArgument.getId(context, "entity");
        // The stack is created with count 1 and resized later with copyWithCount, after the count
        // has been checked against the item's limit.
        ItemStack reward = ItemArgument.getItem(context, "reward").createItemStack(1, false);
        int count = IntegerArgumentType.getInteger(context, "count");
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(entity)) {
            source.sendFailure(Component.translatable("command.crycraft.customphotopool.unknown_entity", entity.toString()));
            return 0;
        }
        CustomPhotoPool pool = CustomPhotoPool.get(source.getLevel());
        if (pool.hasIndex(index)) {
            source.sendFailure(Component.translatable("command.crycraft.customphotopool.exists", index));
            return 0;
        }
        // Console and command-block sources have no player, get EMPTY and fail with need_item. The
        // held item is copied so later changes to the hand do not reach the entry.
        ItemStack preview = source.getPlayer() == null ? ItemStack.EMPTY : source.getPlayer().getMainHandItem().copy();
        if (preview.isEmpty()) {
            source.sendFailure(Component.translatable("command.crycraft.customphotopool.need_item"));
            return 0;
        }
        // For a reward with a stack limit of 16, a count of 20 is rejected and 16 is shown in the
        // message.
        int most = reward.getMaxStackSize();
        if (count > most) {
            source.sendFailure(Component.translatable("command.crycraft.customphotopool.bad_count", most));
            return 0;
        }
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(entity);
        // A blank name, including one made only of spaces, is replaced by the entity type's
        // description text.
        String shown = name.isBlank() ? type.getDescription().getString() : name;
        // The entry is added to a copy of the pool's entries, so a failed write leaves the pool
        // untouched.
        List<CustomPhotoPool.Entry> entries = new ArrayList<>(pool.all());
        entries.add(new CustomPhotoPool.Entry(
            index,
            entity,
            preview,
            shown,
            description,
            reward.copyWithCount(count)));

        // Write the pool to the datapack and reload it.
        try {
            // Any exception from the write, reload or report ends in the failure message and
            // result 0. This includes a failure raised after the file was written and the pool
            // cleared.
            persist(source, pool, entries);
        } catch (Exception exception) {
            source.sendFailure(Component.literal("Could not write the data pack: " + exception.getMessage()));
            return 0;
        }
        // Passing true also broadcasts the change to other operators and the log, unlike the
        // report lines.
        source.sendSuccess(() -> Component.translatable("command.crycraft.customphotopool.added", index, shown), true);
        return 1;
    }

    /**
     * Uses the same index limit and failure text as set; a missing entry fails with no_entry
     * before any write.
     */
    private static int remove(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        int index = IntegerArgumentType.getInteger(context, "index");
        if (index > 999) {
            source.sendFailure(Component.literal("Index must be 1..999"));
            return 0;
        }
        CustomPhotoPool pool = CustomPhotoPool.get(source.getLevel());
        if (pool.byIndex(index) == null) {
            source.sendFailure(Component.translatable("command.crycraft.customphotopool.no_entry", index));
            return 0;
        }
        List<CustomPhotoPool.Entry> remaining = new ArrayList<>(pool.all());
        // removeIf drops every entry carrying that index, not just the first one.
        remaining.removeIf(entry -> entry.index() == index);
        try {
            persist(source, pool, remaining);
        } catch (Exception exception) {
            source.sendFailure(Component.literal("Could not write the data pack: " + exception.getMessage()));
            return 0;
        }
        source.sendSuccess(() -> Component.translatable("command.crycraft.customphotopool.removed", index), true);
        return 1;
    }

    /**
     * Returns 0 when the pool is empty and otherwise the number of entries. Each line shows the
     * index, name, entity id, reward name and reward count.
     */
    private static int list(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        CustomPhotoPool pool = CustomPhotoPool.get(source.getLevel());
        if (pool.all().isEmpty()) {
            source.sendSuccess(() -> Component.translatable("command.crycraft.customphotopool.empty"), false);
            return 0;
        }
        for (CustomPhotoPool.Entry entry : pool.all()) {
            source.sendSuccess(() -> Component.translatable("command.crycraft.customphotopool.line",
                entry.index(),
                entry.name(),
                entry.entity().toString(),
                entry.reward().getHoverName(),
                entry.reward().getCount()), false);
        }
        return pool.all().size();
    }

    /**
     * Reached only through the extra "confirm" word; it persists an empty list, so the datapack
     * file is rewritten with no entries.
     */
    private static int clear(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        CustomPhotoPool pool = CustomPhotoPool.get(source.getLevel());
        try {
            persist(source, pool, List.of());
        } catch (Exception exception) {
            source.sendFailure(Component.literal("Could not write the data pack: " + exception.getMessage()));
            return 0;
        }
        source.sendSuccess(() -> Component.translatable("command.crycraft.customphotopool.cleared"), true);
        return 1;
    }

    /**
     * Writes the pool's current entries unchanged and reports the path returned by the datapack
     * write.
     */
    private static int save(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        CustomPhotoPool pool = CustomPhotoPool.get(source.getLevel());

        try {
            Path path = persist(source, pool, pool.all());
            source.sendSuccess(() -> Component.literal("Saved the current custom photo trades to " + path), true);
            return 1;
        } catch (Exception exception) {
            source.sendFailure(Component.literal("Could not save the data pack: " + exception.getMessage()));
            return 0;
        }
    }

    /**
     * The sample pack is written before the pool is cleared, so a failed write leaves the pool
     * intact. The success line is sent before the reload and report run.
     */
    private static int generateTwenty(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        try {
            Path path = CustomPhotoDatapack.generateTwenty(source.getServer());
            CustomPhotoPool.get(source.getLevel()).clear();
            source.sendSuccess(() -> Component.literal("Generated 20 custom photo trades in " + path), true);
            CustomPhotoDatapack.reload(source.getServer());
            report(source);
            return 1;
        } catch (Exception exception) {
            source.sendFailure(Component.literal("Could not generate the sample pack: " + exception.getMessage()));
            return 0;
        }
    }

    /**
     * The write comes first, so an exception there leaves the pool as it was. The pool is cleared
     * before the reload, and report then shows the counts from that load. The caller gets the
     * written path and must catch exceptions.
     */
    private static Path persist(CommandSourceStack source, CustomPhotoPool pool, Collection<CustomPhotoPool.Entry> entries) {
        Path path = CustomPhotoDatapack.save(source.getServer(), entries);
        pool.clear();
        CustomPhotoDatapack.reload(source.getServer());
        report(source);
        return path;
    }

    /**
     * Shows at most 8 skip reasons; with 11 skipped entries it prints 8 reasons and then "... and
     * 3 more". None of these lines are broadcast.
     */
    private static void report(CommandSourceStack source) {
        int loaded = CustomPhotoDatapack.lastLoaded();
        List<String> skipped = CustomPhotoDatapack.lastSkipped();
        source.sendSuccess(() -> Component.literal("Loaded " + loaded + " custom photo trade entries"), false);
        if (!skipped.isEmpty()) {
            source.sendSuccess(() -> Component.literal("Skipped " + skipped.size() + " invalid entries:"), false);
            int shown = Math.min(skipped.size(), 8);
            for (int i = 0; i < shown; i++) {
                String reason = skipped.get(i);
                source.sendSuccess(() -> Component.literal(reason), false);
            }
            if (skipped.size() > shown) {
                source.sendSuccess(() -> Component.literal("... and " + (skipped.size() - shown) + " more; see logs/latest.log"), false);
            }
        }
    }

    /**
     * Reloads the datapack before clearing the pool, the reverse of the order in persist. It
     * always returns 1 and catches no exceptions.
     */
    private static int reload(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        CustomPhotoDatapack.reload(source.getServer());
        CustomPhotoPool.get(source.getLevel()).clear();
        report(source);
        return 1;
    }
}
