/*
 * Registers operator-only commands (permission level 2) when the command-registration event fires,
 * and handles each one in a static method. The find path walks loaded chunks section by section
 * and asks CrystalFamilies.of about every block state. It keeps each family's nearest position,
 * squared distance and count in three maps, then sends a header and one clickable line per family
 * through buildEntry. The place path checks the feature id and the target chunk before passing the
 * work to the vanilla place feature command. findAegis picks the nearest tracked standee that
 * still holds the aegis block, marks the player and sends that single position to the client.
 */
package com.caldario.crycraft.command;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.block.PlacedStandees;
import com.caldario.crycraft.item.CrystalFamilies;
import com.caldario.crycraft.network.ContainerScanPacket;
import com.caldario.crycraft.network.CryCraftNetwork;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Development commands:
 * <ul>
 *   <li>{@code /find_aegis} applies a temporary detection mark to the nearest Hifumi's Aegis standee;</li>
 *   <li>{@code /crycraft find [radius]} scans loaded chunks for crystal families and reports the nearest
 *       position of each;</li>
 *   <li>{@code /crycraft place feature <feature> [pos]} builds a configured feature at a position
 *       without waiting for worldgen.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "crycraft")
public final class CryCraftCommands {
    /**
     * Radius in blocks around the player; it is compared in squared form, so the limit on squared
     * distance is 123 * 123 = 15129.
     */
    private static final int AEGIS_SEARCH_RADIUS = 123;
    /**
     * Duration of the detection effect in game ticks: 200 ticks is 10 seconds at the normal 20
     * ticks per second.
     */
    private static final int AEGIS_MARK_TICKS = 200;

    private CryCraftCommands() {}

    /**
     * Picked up through the class-level EventBusSubscriber, so both command trees are registered
     * again each time the event is posted.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // getPlayerOrException in findAegis makes this command fail for console or command-block
        // sources.
        dispatcher.register(Commands.literal("find_aegis")
            .requires(source -> source.hasPermission(2))
            .executes(CryCraftCommands::findAegis));

        // The radius argument is bounded by the parser, so find never sees a value outside
        // 16..2048. Without a pos, place feature uses the caller's block position, which may be
        // unloaded; with a pos, getLoadedBlockPos already rejects unloaded positions.
        dispatcher.register(Commands.literal("crycraft")
            .requires(source -> source.hasPermission(2))
            .then(Commands.literal("find")
                .executes(context -> find(context, DEFAULT_RADIUS))
                .then(Commands.argument("radius", IntegerArgumentType.integer(MIN_RADIUS, MAX_RADIUS))
                    .executes(context -> find(context, IntegerArgumentType.getInteger(context, "radius")))))
            .then(Commands.literal("place")
                .then(Commands.literal("feature")
                    .then(Commands.argument("feature", ResourceLocationArgument.id())
                        .suggests((context, builder) -> SharedSuggestionProvider.suggest(GEODE_SUGGESTIONS, builder))
                        .executes(context -> placeFeature(context,
                            BlockPos.containing(context.getSource().getPosition())))
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                            .executes(context -> placeFeature(context,
                                BlockPosArgument.getLoadedBlockPos(context, "pos"))))))));
    }

    /**
     * Used when find is run without a radius argument.
     */
    private static final int DEFAULT_RADIUS = 256;
    private static final int MIN_RADIUS = 16;
    /**
     * At this limit chunkRadius is (2048 >> 4) + 1 = 129, so find checks a 259 by 259 grid of
     * chunk positions.
     */
    private static final int MAX_RADIUS = 2048;

    /**
     * Scans the loaded chunks around the caller and names the nearest position of every crystal family
     * found within {@code radius} blocks, together with its block count. Unloaded chunks are skipped
     * rather than generated.
     */
    private static int find(CommandContext<CommandSourceStack> context, int radius) {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.getLevel();
        BlockPos origin = BlockPos.containing(source.getPosition());

        // The three maps share the family as key; LinkedHashMap keeps the order in which families
        // were first seen within the radius, and that order is the output order.
        Map<CrystalFamilies.Family, BlockPos> nearest = new LinkedHashMap<>();
        Map<CrystalFamilies.Family, Double> nearestDistance = new LinkedHashMap<>();
        Map<CrystalFamilies.Family, Integer> counts = new LinkedHashMap<>();
        // One extra chunk per side covers the partial chunk at the edge. For example radius 256
        // gives 17, so 35 by 35 chunks are checked. Arithmetic shifts round negative coordinates
        // down, so -1 maps to chunk -1.
        int chunkRadius = (radius >> 4) + 1;
        int originChunkX = origin.getX() >> 4;
        int originChunkZ = origin.getZ() >> 4;
        int chunksScanned = 0;
        // Squared radius lets each block be tested against distSqr without a square root; the
        // square chunk area is trimmed to a sphere by this test.
        double radiusSqr = (double) radius * radius;

        for (int chunkX = originChunkX - chunkRadius; chunkX <= originChunkX + chunkRadius; chunkX++) {
            for (int chunkZ = originChunkZ - chunkRadius; chunkZ <= originChunkZ + chunkRadius; chunkZ++) {
                LevelChunk chunk = level.getChunkSource().getChunkNow(chunkX, chunkZ);
                if (chunk == null) {
                    // Unloaded chunk: skipped instead of forcing generation.
                    continue;
                }
                // Counts only loaded chunks; the value is reported in both the header and the
                // "none" message.
                chunksScanned++;
                LevelChunkSection[] sections = chunk.getSections();
                for (int sectionIndex = 0; sectionIndex < sections.length; sectionIndex++) {
                    LevelChunkSection section = sections[sectionIndex];
                    // All-air sections cannot hold a crystal block, so skipping them avoids 4096
                    // block reads each.
                    if (section == null || section.hasOnlyAir()) {
                        continue;
                    }
                    for (int y = 0; y < 16; y++) {
                        for (int z = 0; z < 16; z++) {
                            for (int x = 0; x < 16; x++) {
                                BlockState state = section.getBlockState(x, y, z);
                                // A null family means the state is not a crystal block.
                                CrystalFamilies.Family family = CrystalFamilies.of(state);
                                if (family == null) {
                                    continue;
                                }
                                // Section-local coordinates become world coordinates. For example,
                                // with a minimum build height of -64, section 5 and y 3 give -64 +
                                // 80 + 3 = 19; chunkX 2 with x 7 gives 39.
                                BlockPos pos = new BlockPos((chunkX << 4) + x,
                                    chunk.getMinBuildHeight() + (sectionIndex << 4) + y, (chunkZ << 4) + z);
                                double distance = pos.distSqr(origin);
                                if (distance > radiusSqr) {
                                    continue;
                                }
                                // Counts only blocks inside the radius, so the count matches the
                                // same sphere as the nearest position.
                                counts.merge(family, 1, Integer::sum);
                                Double best = nearestDistance.get(family);
                                // The strict comparison keeps the earlier-scanned position when
                                // two blocks are equally near.
                                if (best == null || distance < best) {
                                    nearestDistance.put(family, distance);
                                    nearest.put(family, pos);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Copied into effectively final locals because sendSuccess takes a lambda.
        int scanned = chunksScanned;
        int searchRadius = radius;
        // Returns 0 as the command result when no family was found.
        if (nearest.isEmpty()) {
            source.sendSuccess(() -> Component.translatable("command.crycraft.find.none", searchRadius, scanned)
                .withStyle(ChatFormatting.GRAY), false);
            return 0;
        }

        source.sendSuccess(() -> Component.translatable("command.crycraft.find.header", scanned, searchRadius)
            .withStyle(ChatFormatting.GOLD), false);
        for (Map.Entry<CrystalFamilies.Family, BlockPos> entry : nearest.entrySet()) {
            CrystalFamilies.Family family = entry.getKey();
            BlockPos pos = entry.getValue();
            int count = counts.getOrDefault(family, 0);
            source.sendSuccess(() -> buildEntry(family, pos, count), false);
        }
        // The command result is the number of distinct families found.
        return nearest.size();
    }

    /**
     * Builds one result line. The coordinate string carries a {@code /tp @s x y z} click action so the
     * reported position can be reached without retyping coordinates.
     */
    private static Component buildEntry(CrystalFamilies.Family family, BlockPos pos, int count) {
        // The click runs this as the clicking player, so @s teleports whoever clicks to the
        // block's corner coordinates.
        String command = "/tp @s " + pos.getX() + " " + pos.getY() + " " + pos.getZ();
        MutableComponent coordinates = Component.literal("(" + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + ")")
            .withStyle(style -> style
                .withColor(ChatFormatting.AQUA)
                .withUnderlined(true)
                .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                    Component.translatable("message.crycraft.detection.teleport_hint"))));
        // Copying before styling leaves the family's own display component unchanged.
        MutableComponent name = family.displayName().copy().withStyle(style -> style.withColor(family.color()));
        return Component.literal("  ")
            .append(Component.translatable("command.crycraft.find.entry", name, count)
                .withStyle(ChatFormatting.GRAY))
            .append(coordinates);
    }

    /**
     * Only tab-completion hints: the feature argument accepts any id, and placeFeature rejects ids
     * missing from the registry.
     */
    private static final String[] GEODE_SUGGESTIONS = {
        "crycraft:ruby_geode",
        "crycraft:gold_geode",
        "crycraft:silver_geode",
        "crycraft:wind_geode",
        "crycraft:prism_geode",
        "crycraft:ember_geode",
        "crycraft:void_geode"
    };

    /**
     * Runs a configured feature at the given position through the vanilla {@code /place feature}
     * command, so it is built by its actual {@link ConfiguredFeature}. The command is executed at the
     * target position.
     */
    private static int placeFeature(CommandContext<CommandSourceStack> context, BlockPos pos) {
        CommandSourceStack source = context.getSource();
        ResourceLocation id = ResourceLocationArgument.getId(context, "feature");
        // A missing configured-feature registry is handled like an unknown id.
        Registry<ConfiguredFeature<?, ?>> registry =
            source.getLevel().registryAccess().registry(Registries.CONFIGURED_FEATURE).orElse(null);
        if (registry == null || !registry.containsKey(id)) {
            source.sendFailure(Component.translatable("command.crycraft.place.unknown", id.toString()));
            return 0;
        }
        // Needed for the no-pos form, whose position comes from the caller and is not checked by
        // the parser.
        if (!source.getLevel().isLoaded(pos)) {
            source.sendFailure(Component.translatable("command.crycraft.place.unloaded",
                pos.getX(), pos.getY(), pos.getZ()));
            return 0;
        }
        // The source is moved to the bottom centre of the target block before running the vanilla
        // command with absolute coordinates. The result is 1 whatever the vanilla command reports.
        source.getServer().getCommands().performPrefixedCommand(
            source.withPosition(Vec3.atBottomCenterOf(pos)),
            "place feature " + id + " " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
        return 1;
    }

    /**
     * Looks up the position list kept by PlacedStandees instead of scanning blocks.
     */
    private static int findAegis(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerPlayer player = source.getPlayerOrException();
        ServerLevel level = (ServerLevel) player.level();
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        // Positions are stored as packed longs; the block-state check drops entries whose block is
        // no longer the aegis standee.
        for (long packed : PlacedStandees.get(level).positions()) {
            BlockPos pos = BlockPos.of(packed);
            if (!level.getBlockState(pos).is(CryCraftMod.HIFUMI_AEGIS.get())) {
                continue;
            }
            // Distance is measured to the block centre and kept squared until the final message.
            double distance = player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
            // A position must be both within the search radius and strictly nearer than the
            // current best; ties keep the first one listed.
            if (distance <= AEGIS_SEARCH_RADIUS * AEGIS_SEARCH_RADIUS && distance < bestDistance) {
                best = pos;
                bestDistance = distance;
            }
        }
        if (best == null) {
            source.sendFailure(Component.translatable("message.crycraft.find_aegis_none", AEGIS_SEARCH_RADIUS));
            return 0;
        }
        // Amplifier 0, not ambient, with particles and icon hidden; the effect lasts
        // AEGIS_MARK_TICKS.
        player.addEffect(new MobEffectInstance(CryCraftMod.DETECTION_EFFECT, AEGIS_MARK_TICKS, 0, false, false, false));
        // The packet carries a one-element list holding only the chosen position.
        CryCraftNetwork.sendToPlayer(player, new ContainerScanPacket(List.of(best)));
        // Copied to a final local for the message lambda.
        BlockPos found = best;
        // Shown distance is rounded from the square root; a squared distance of 200 gives 14.14,
        // shown as 14.
        int distance = (int) Math.round(Math.sqrt(bestDistance));
        source.sendSuccess(() -> Component.translatable("message.crycraft.find_aegis_found",
            found.getX(), found.getY(), found.getZ(), distance), false);
        return 1;
    }
}
