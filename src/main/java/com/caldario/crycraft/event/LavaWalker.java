package com.caldario.crycraft.event;

import com.caldario.crycraft.CryCraftMod;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The Ember Boots' walk: while worn, lava within a 3-block radius at the
 * wearer's feet level (with no lava directly above it) turns into magma, and
 * the wearer is lifted onto it. After 5 seconds each foothold turns back into
 * the lava state it replaced, unless the magma has been changed meanwhile.
 */
@EventBusSubscriber(modid = "crycraft")
public final class LavaWalker {
    private LavaWalker() {}

    /** 5 seconds. */
    private static final int FOOTHOLD_LIFETIME_TICKS = 100;
    /**
     * A disc with dx² + dz² ≤ 9 covers 29 positions.
     */
    private static final int FOOTHOLD_RADIUS = 3;

    /**
     * Stores the exact lava state, source or flowing, so the same state comes back.
     */
    private record Foothold(ResourceKey<Level> dimension, BlockState lava, long expiresAt) {}

    /** Magma footholds waiting to turn back into lava. */
    private static final Map<BlockPos, Foothold> FOOTHOLDS = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide) return;
        if (!player.getItemBySlot(EquipmentSlot.FEET).is(CryCraftMod.EMBER_BOOTS.get())) return;
        if (player.getAbilities().flying || player.isPassenger()) return;
        if (player.isShiftKeyDown()) return; // sneaking lets the wearer sink

        BlockPos feet = player.blockPosition();
        ServerLevel level = (ServerLevel) player.level();
        long now = level.getGameTime();
        boolean formed = false;
        for (int dx = -FOOTHOLD_RADIUS; dx <= FOOTHOLD_RADIUS; dx++) {
            for (int dz = -FOOTHOLD_RADIUS; dz <= FOOTHOLD_RADIUS; dz++) {
                if (dx * dx + dz * dz > FOOTHOLD_RADIUS * FOOTHOLD_RADIUS) continue;
                BlockPos pos = feet.offset(dx, 0, dz);
                // Blocks.LAVA covers both source and flowing lava. Lava directly above blocks the
                // foothold.
                if (!level.getBlockState(pos).is(Blocks.LAVA) || level.getBlockState(pos.above()).is(Blocks.LAVA)) continue;
                BlockState fluid = level.getBlockState(pos);
                level.setBlockAndUpdate(pos, Blocks.MAGMA_BLOCK.defaultBlockState());
                // Expiry counts from formation. Standing on the magma does not extend it.
                FOOTHOLDS.put(pos.immutable(), new Foothold(level.dimension(), fluid, now + FOOTHOLD_LIFETIME_TICKS));
                formed = true;
            }
        }
        if (!formed) return;

        // Lift the wearer onto the new floor, keeping horizontal motion.
        double roof = feet.getY() + 1.0;
        if (player.getY() < roof) {
            var delta = player.getDeltaMovement();
            player.setPos(player.getX(), roof, player.getZ());
            player.setDeltaMovement(delta.x, Math.max(delta.y, 0), delta.z);
            player.fallDistance = 0; // the lift must not cause fall damage
            player.hurtMarked = true; // and the relocation must reach the client, or it reverts
        }
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Each level's tick handles only its own entries in the shared map.
        if (event.getLevel().isClientSide || FOOTHOLDS.isEmpty()) return;
        long now = event.getLevel().getGameTime();
        ServerLevel level = (ServerLevel) event.getLevel();
        FOOTHOLDS.entrySet().removeIf(entry -> {
            Foothold foothold = entry.getValue();
            // Footholds of other dimensions are handled when their own level ticks.
            if (foothold.dimension() != level.dimension()) return false;
            if (foothold.expiresAt() > now) return false;
            // Turn back into lava only if the magma is still there.
            if (level.getBlockState(entry.getKey()).is(Blocks.MAGMA_BLOCK)) {
                level.setBlockAndUpdate(entry.getKey(), foothold.lava());
            }
            return true;
        });
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Pending footholds are not saved, so they turn back into lava before the world closes.
        FOOTHOLDS.forEach((pos, foothold) -> {
            ServerLevel level = event.getServer().getLevel(foothold.dimension());
            if (level != null && level.getBlockState(pos).is(Blocks.MAGMA_BLOCK)) {
                level.setBlockAndUpdate(pos, foothold.lava());
            }
        });
        FOOTHOLDS.clear();
    }
}
