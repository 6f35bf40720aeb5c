// Stand-in for Minecraft's /place command, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

/** {@code /place feature <id> [pos]} (permission 2): places a configured feature of the level's registry. */
public final class PlaceCommand {
    private PlaceCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only the feature branch is registered here; Minecraft's /place also has jigsaw,
        // structure and template branches.
        dispatcher.register(Commands.literal("place")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("feature")
                        .then(Commands.argument("feature", ResourceLocationArgument.id())
                                .executes(context -> placeFeature(context, BlockPos.containing(context.getSource().getPosition())))
                                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                        .executes(context -> placeFeature(context, BlockPosArgument.getLoadedBlockPos(context, "pos")))))));
    }

    private static int placeFeature(CommandContext<CommandSourceStack> context, BlockPos pos) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.getLevel();
        ResourceLocation id = ResourceLocationArgument.getId(context, "feature");
        ConfiguredFeature<?, ?> feature = level.registryAccess().registryOrThrow(Registries.CONFIGURED_FEATURE).get(id);
        if (feature == null) {
            // This stub sends a literal message and returns 0, where Minecraft's command throws a
            // translatable command error for an unknown feature.
            source.sendFailure(Component.literal("There is no configured feature " + id));
            return 0;
        }
        if (!feature.place(level, level.getRandom(), pos)) {
            // Minecraft throws its translatable commands.place.feature.failed error here instead
            // of sending a literal message and returning 0.
            source.sendFailure(Component.literal("Failed to place feature"));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Placed feature " + id + " at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ()), true);
        return 1;
    }
}
