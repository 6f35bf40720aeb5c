/*
 * Using the item on the server applies a hidden detection effect, starts a cooldown and scans
 * every chunk overlapping a square of 112 blocks around the player for block entities that are
 * Containers. The found positions are ordered chests first, then by distance. Up to three are sent
 * to the player in a ContainerScanPacket, and a chat message reports how many were found or that
 * there were none. On the client, use only returns success.
 */
package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.network.ContainerScanPacket;
import com.caldario.crycraft.network.CryCraftNetwork;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

public class CaptainsInstinctItem extends DescribedItem {
    public static final int EFFECT_DURATION_TICKS = 400;
    public static final int COOLDOWN_TICKS = 600;
    /**
     * A horizontal radius in blocks; the scan then covers every vertical section of each chunk it
     * touches. At x = 0 that is chunks -7 to 7 on each axis, 225 chunks in all.
     */
    public static final int SEARCH_RADIUS = 112;
    public static final int TRACKED = 3;

    public static final int OUTLINE_RGB = 0xFFFFFF;

    public static final int BEAM_RGB = 0xEFC245;

    public CaptainsInstinctItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide()) return InteractionResultHolder.success(stack);

        // The three false flags make the effect non-ambient, with no particles and no icon.
        player.addEffect(new MobEffectInstance(CryCraftMod.DETECTION_EFFECT,
                EFFECT_DURATION_TICKS, 0, false, false, false));
        player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.SPYGLASS_USE, SoundSource.PLAYERS, 0.8F, 1.2F);
        // Reached only on the server, since the client returned earlier.
        trackContainers((ServerLevel) level, player);
        return InteractionResultHolder.success(stack);
    }

    private static void trackContainers(ServerLevel level, Player player) {
        List<BlockPos> found = new ArrayList<>();
        List<Double> distances = new ArrayList<>();
        int radius = SEARCH_RADIUS;

        // The shift floors negative coordinates as well, so block -5 falls in chunk -1.
        for (int cx = (player.getBlockX() - radius) >> 4; cx <= (player.getBlockX() + radius) >> 4; cx++)
         for (int cz = (player.getBlockZ() - radius) >> 4; cz <= (player.getBlockZ() + radius) >> 4; cz++) {
            LevelChunk chunk = level.getChunk(cx, cz);
            LevelChunkSection[] sections = chunk.getSections();
            for (int si = 0; si < sections.length; si++) {
                LevelChunkSection section = sections[si];
                if (section == null || section.hasOnlyAir()) continue;
                // Each section is 16 blocks tall from the minimum build height; with a minimum of
                // -64, section 5 starts at y = 16.
                int baseY = chunk.getMinBuildHeight() + (si << 4);
                // The palette check skips sections with no block-entity states before scanning
                // their 4096 blocks.
                if (!section.maybeHas(CaptainsInstinctItem::couldBeContainer)) continue;
                for (int y = 0; y < 16; y++)
                 for (int z = 0; z < 16; z++)
                 for (int x = 0; x < 16; x++) {
                    BlockPos pos = new BlockPos((cx << 4) + x, baseY + y, (cz << 4) + z);
                    if (!isContainer(level, pos)) continue;
                    found.add(pos);
                    // Squared distance to the block centre, used only for ordering, so no square
                    // root is needed.
                    distances.add(player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5));
                }
            }
        }

        // Chests first, then nearest first
        List<Integer> order = new ArrayList<>(found.size());
        for (int i = 0; i < found.size(); i++) order.add(i);
        // Negating isChest makes chests map to false, which sorts before true. Ties are broken by
        // distance, and the block state is read again on each comparison.
        order.sort(Comparator.comparing((Integer i) -> !isChest(level, found.get(i)))
                .thenComparingDouble(distances::get));

        List<BlockPos> chosen = new ArrayList<>(TRACKED);
        // Takes up to three positions, fewer when fewer were found.
        for (int i = 0; i < order.size() && chosen.size() < TRACKED; i++)
            chosen.add(found.get(order.get(i)));

        // The packet is sent even when the list is empty.
        sendScan(player, chosen);

        if (chosen.isEmpty()) {
            player.sendSystemMessage(Component.translatable("message.crycraft.instinct.none", radius)
                    .withStyle(ChatFormatting.GRAY));
            return;
        }
        player.sendSystemMessage(Component.translatable("message.crycraft.instinct.found", chosen.size())
                .withStyle(ChatFormatting.GOLD));
    }

    /**
     * Any state with a block entity might hold a Container, so the palette filter can't be
     * stricter than this.
     */
    private static boolean couldBeContainer(BlockState state) {
        return state.hasBlockEntity();
    }

    private static boolean isContainer(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!state.hasBlockEntity()) return false;
        BlockEntity entity = level.getBlockEntity(pos);
        return entity instanceof Container;
    }

    private static boolean isChest(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).getBlock() instanceof ChestBlock;
    }

    private static void sendScan(Player player, List<BlockPos> found) {
        // Nothing is sent unless the player is a ServerPlayer.
        if (!(player instanceof ServerPlayer sp)) return;
        CryCraftNetwork.sendToPlayer(sp, new ContainerScanPacket(found));
    }
}
