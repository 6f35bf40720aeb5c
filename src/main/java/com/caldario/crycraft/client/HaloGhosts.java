package com.caldario.crycraft.client;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.entity.HaloGhostEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Keeps a client-only {@link HaloGhostEntity} for every placed Hifumi Aegis halo. A ghost is spawned only once the
 * block's chunk is loaded on the client and the block is a Hifumi Aegis; it is discarded once its halo has faded out
 * or disappeared, and a loaded position that no longer holds the block starts its halo's fade-out.
 */
@EventBusSubscriber(modid = "crycraft", value = Dist.CLIENT)
public final class HaloGhosts {

    private HaloGhosts() {
    }

    /**
     * Keyed by the packed block position, the same key as HaloState.BLOCKS, so each block halo has
     * at most one ghost.
     */
    private static final Map<Long, HaloGhostEntity> GHOSTS = new HashMap<>();
    /** Client-side entity ids for ghosts, counting down from -1. */
    private static int nextId = -1;
    private static ClientLevel lastLevel;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        final ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            removeAll();
            lastLevel = null;
            return;
        }
        // A new level instance means the old ghosts belong to another level. Discard them and
        // reset all halo state before spawning into this one.
        if (lastLevel != null && level != lastLevel) {
            removeAll();
        }
        lastLevel = level;

        // Drop ghosts that were removed, whose halo is gone, or whose halo has fully faded out.
        final long now = System.nanoTime();
        // Removing the BLOCKS entry too keeps the spawn loop below from making a new ghost for a
        // halo that has already faded. The 0.01 cutoff matches the renderers' visibility cutoff.
        GHOSTS.entrySet().removeIf(e -> {
            final HaloGhostEntity ghost = e.getValue();
            final HaloState.Halo h = HaloState.BLOCKS.get(e.getKey());
            if (ghost.isRemoved() || (h == null || h.alpha(now) <= 0.01F)) {
                if (!ghost.isRemoved()) ghost.discard();
                HaloState.BLOCKS.remove(e.getKey());
                return true;
            }
            return false;
        });

        // Spawn a ghost for every block halo that has none yet.
        for (final long key : HaloState.BLOCKS.keySet()) {
            final BlockPos pos = BlockPos.of(key);
            if (GHOSTS.containsKey(key)) continue; // already spawned
            if (!level.hasChunkAt(pos)) continue; // never spawn while the chunk is missing
            final BlockState state = level.getBlockState(pos);
            if (!state.is(CryCraftMod.HIFUMI_AEGIS.get())) continue; // Hifumi not (yet) in a loaded chunk

            // Use the same yaw as the halo renderer so the ghost matches it.
            final HaloGhostEntity ghost =
                    new HaloGhostEntity(level, pos, HifumiAegisHaloRenderer.haloYaw(state));
            // Counting down from -1 keeps ghost ids negative, so they never share an id with a
            // server-assigned entity.
            ghost.setId(nextId--);
            level.addEntity(ghost);
            GHOSTS.put(key, ghost);
        }
        // This only starts the fade-out. The ghost itself is discarded by the sweep above on a
        // later tick, once alpha reaches 0.01.
        for (final long key : GHOSTS.keySet()) {
            final BlockPos pos = BlockPos.of(key);
            if (!level.hasChunkAt(pos)) continue; // chunk not loaded: leave the halo as it is
            if (level.getBlockState(pos).is(CryCraftMod.HIFUMI_AEGIS.get())) continue; // still Hifumi
            HaloState.blockRemoved(key); // chunk loaded but block changed/broken: start the fade-out
        }
    }

    /**
     * Also clears HaloState, so stale keys cannot respawn ghosts in the next level.
     */
    private static void removeAll() {
        for (final HaloGhostEntity g : GHOSTS.values()) {
            if (!g.isRemoved()) g.discard();
        }
        GHOSTS.clear();
        HaloState.clear();
    }
}
