package com.caldario.crycraft.event;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * Protects blocks and entities within {@value #RADIUS} horizontal and {@value #VERTICAL} vertical
 * blocks of any registered lantern from {@link ExplosionEvent.Detonate}.
 *
 * <p>Lanterns register themselves through {@link #protect} and leave through {@link #unprotect}.
 * Positions are kept in a concurrent set per dimension.
 */
@EventBusSubscriber(modid = "crycraft")
public final class ExplosionGuard {

    /** Horizontal safe radius (x,z) around any lantern. */
    public static final int RADIUS = 32;

    /** Vertical safe radius (y) around any lantern — a thin column above and below. */
    public static final int VERTICAL = 3;

    /** Protected lantern positions, per dimension. */
    private static final Map<ResourceKey<Level>, Set<BlockPos>> PROTECTED = new ConcurrentHashMap<>();

    private ExplosionGuard() {
    }

    /** Marks {@code pos} as protected in {@code level}'s dimension. Idempotent. */
    public static void protect(ServerLevel level, BlockPos pos) {
        // Stores an immutable copy so a mutable position changed later by the caller cannot move
        // the ward.
        PROTECTED.computeIfAbsent(level.dimension(), k -> ConcurrentHashMap.newKeySet()).add(pos.immutable());
    }

    /** Removes {@code pos} from the protected set. No-op when absent. */
    public static void unprotect(ServerLevel level, BlockPos pos) {
        Set<BlockPos> lanterns = PROTECTED.get(level.dimension());
        if (lanterns != null) {
            // Removal goes by coordinate equality, so any position with the same coordinates
            // unregisters the lantern.
            lanterns.remove(pos);
        }
    }

    /**
     * True when {@code pos} falls inside any active lantern's safe column — i.e. within
     * {@value #RADIUS} horizontally and {@value #VERTICAL} vertically. Scans the per-dimension set.
     */
    public static boolean isProtected(Level level, BlockPos pos) {
        Set<BlockPos> lanterns = PROTECTED.get(level.dimension());
        if (lanterns == null || lanterns.isEmpty()) {
            return false;
        }
        // A linear scan over every lantern in the dimension, once for each checked position.
        for (BlockPos lantern : lanterns) {
            int dx = pos.getX() - lantern.getX();
            int dz = pos.getZ() - lantern.getZ();
            // Compares squared distances to avoid a square root, which gives a circle. At dx 20,
            // dz 25 the sum is 1025, above 1024, so that block is outside.
            if (dx * dx + dz * dz > RADIUS * RADIUS) {
                continue;
            }
            int dy = pos.getY() - lantern.getY();
            // The vertical check is inclusive, giving a 7-block-tall slab centred on the lantern.
            if (dy >= -VERTICAL && dy <= VERTICAL) {
                return true;
            }
        }
        return false;
    }

    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        Level level = event.getLevel();
        // Wards are registered only with a ServerLevel, so client explosions are not filtered.
        if (level.isClientSide()) {
            return;
        }
        // Strip warded blocks and entities from the affected lists before the explosion applies them.
        event.getAffectedBlocks().removeIf(pos -> isProtected(level, pos));
        // Entities are judged by the block position they stand in.
        event.getAffectedEntities().removeIf(entity -> isProtected(level, entity.blockPosition()));
    }
}
