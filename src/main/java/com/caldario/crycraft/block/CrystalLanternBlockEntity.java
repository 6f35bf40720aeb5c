package com.caldario.crycraft.block;

import com.caldario.crycraft.CryCraftMod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * The block entity of an {@link ActiveCrystalLanternBlock}. While the lantern is enabled it
 * applies its lantern's effect around it: buffs, debuffs, healing or, for the wind lantern,
 * pulling item drops in.
 *
 * <p>Every loaded server-side lantern is kept in a static registry, maintained by the
 * lifecycle hooks (setLevel/loadAdditional/setRemoved/onChunkUnloaded), so finding nearby
 * lanterns walks that registry instead of scanning blocks.
 */
public class CrystalLanternBlockEntity extends BlockEntity {

    /** Effect radius (horizontal) from the lantern block. */
    public static final int AURA_RADIUS = 16;

    /** Effect half-height (blocks above+below the lantern's Y). */
    public static final int AURA_VERTICAL = 3;

    /** Item-pull radius. */
    public static final int WIND_RADIUS = 8;

    /** Item-pull half-height. */
    public static final int WIND_VERTICAL = 3;

    /** Pearl heal range (horizontal). */
    public static final int PEARL_RADIUS = 32;

    /**
     * Pearl half-height: the number of blocks above and below the lantern's Y.
     */
    public static final int PEARL_VERTICAL = 16;

    /** Aura effects run on a 2-second cadence (40 ticks) with a 5-second duration each. */
    private static final int AURA_INTERVAL = 40;

    /**
     * A 100-tick effect renewed every 40 ticks never lapses for an entity that stays in range. At
     * each renewal about 60 ticks remain, which is below 100, so grant() replaces it.
     */
    private static final int AURA_DURATION = 100;

    /** Prism grants one random buff per 10-second cycle, held for 5 seconds. */
    private static final int PRISM_INTERVAL = 200;

    /**
     * A 100-tick buff in a 200-tick cycle leaves players without the prism buff for about 100
     * ticks of every cycle.
     */
    private static final int PRISM_DURATION = 100;

    /** Prism's random pick: regeneration, strength, speed, jump boost, fire resistance. */
    private static final List<Holder<MobEffect>> PRISM_BUFFS = List.of(
            MobEffects.REGENERATION,
            MobEffects.DAMAGE_BOOST,
            MobEffects.MOVEMENT_SPEED,
            MobEffects.JUMP,
            MobEffects.FIRE_RESISTANCE);

    /** How many blocks below a lantern the wind pull looks for a container to hand items to. */
    private static final int CONTAINER_SEARCH_DEPTH = 4;

    /** Per-tick acceleration a wind lantern applies toward its centre (blocks/tick²). */
    private static final double PULL_STRENGTH = 0.05;

    /** Speed cap (blocks/tick) of wind-pulled drops. */
    private static final double PULL_MAX_SPEED = 0.35;

    /** Distance (blocks) from the lantern centre at which a pulled stack is handed to a container below. */
    private static final double HANDOVER_DISTANCE = 1.0;

    /** Every loaded server-side lantern block entity. */
    private static final Set<CrystalLanternBlockEntity> ACTIVE =
            Collections.newSetFromMap(new IdentityHashMap<>());

    public CrystalLanternBlockEntity(BlockPos pos, BlockState state) {
        super(CryCraftMod.CRYSTAL_LANTERN_BLOCK_ENTITY.get(), pos, state);
    }

    // ---- lifecycle hooks: keep ACTIVE exact ----

    @Override
    public void setLevel(Level level) {
        super.setLevel(level);
        if (!level.isClientSide) {
            ACTIVE.add(this);
        }
    }

    @Override
    public void setRemoved() {
        // Removal comes before the superclass call so the registry never keeps a removed entity.
        ACTIVE.remove(this);
        super.setRemoved();
    }

    @Override
    public void onChunkUnloaded() {
        ACTIVE.remove(this);
        super.onChunkUnloaded();
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // level is still null when data is read before setLevel. In that case setLevel does the
        // registering.
        if (level != null && !level.isClientSide) {
            ACTIVE.add(this); // re-register after a save/world reload
        }
    }

    // ---- ticking ----

    /** Server-side, per active lantern (the ticker only exists for this block entity type). */
    public static void serverTick(Level level, BlockPos pos, BlockState state, CrystalLanternBlockEntity lantern) {
        // Client levels and disabled lanterns do nothing. The enabled check runs every tick, so
        // toggling takes effect at once.
        if (!(level instanceof ServerLevel serverLevel) || !CrystalLanternBlock.isEnabled(state)) {
            return;
        }
        Block block = state.getBlock();
        // Cadences use the shared game time, so all lanterns of a kind fire on the same ticks, not
        // on ticks relative to placement.
        long tick = level.getGameTime();

        // Wind pulls items every tick — no effect cadence.
        if (block == CryCraftMod.WIND_CRYSTAL_LANTERN.get()) {
            pullItems(serverLevel, pos);
            return;
        }

        // The Prism hands players in range one random buff per cycle.
        if (block == CryCraftMod.PRISM_CRYSTAL_LANTERN.get()) {
            if (tick % PRISM_INTERVAL == 0L) {
                grantRandomBuff(serverLevel, pos);
            }
            return;
        }

        // Every other aura lantern runs on the shared 2-second cadence.
        if (tick % AURA_INTERVAL != 0L) {
            return;
        }
        if (block == CryCraftMod.RUBY_CRYSTAL_LANTERN.get()) {
            hasten(serverLevel, pos);
        } else if (block == CryCraftMod.EMBER_CRYSTAL_LANTERN.get()) {
            enfeeble(serverLevel, pos);
        } else if (block == CryCraftMod.PEARL_CRYSTAL_LANTERN.get()) {
            healFriendly(serverLevel, pos);
        }
    }

    /** Ruby: "急速" — haste + speed to players in range. */
    private static void hasten(ServerLevel level, BlockPos centre) {
        for (Player player : inRange(level, centre, Player.class, AURA_RADIUS, AURA_VERTICAL)) {
            grant(player, MobEffects.DIG_SPEED, AURA_DURATION, 0);
            grant(player, MobEffects.MOVEMENT_SPEED, AURA_DURATION, 0);
        }
    }

    /** Prism: grants ONE random buff from {@link #PRISM_BUFFS} to players in range. */
    private static void grantRandomBuff(ServerLevel level, BlockPos centre) {
        Holder<MobEffect> chosen =
                PRISM_BUFFS.get(level.getRandom().nextInt(PRISM_BUFFS.size()));
        for (Player player : inRange(level, centre, Player.class, AURA_RADIUS, AURA_VERTICAL)) {
            grant(player, chosen, PRISM_DURATION, 0);
        }
    }

    /** Ember: "虚弱" — slowness + weakness to hostiles in range. */
    private static void enfeeble(ServerLevel level, BlockPos centre) {
        for (LivingEntity mob : inRange(level, centre, LivingEntity.class, AURA_RADIUS, AURA_VERTICAL)) {
            // Only Enemy entities are affected. Passive mobs and players in range are skipped.
            if (!(mob instanceof Enemy)) {
                continue;
            }
            grant(mob, MobEffects.MOVEMENT_SLOWDOWN, AURA_DURATION, 0);
            grant(mob, MobEffects.WEAKNESS, AURA_DURATION, 0);
        }
    }

    /**
     * Pearl: a healing zone for friendlies — every non-hostile, non-player living entity in
     * the pearl range gets regeneration and resistance.
     */
    private static void healFriendly(ServerLevel level, BlockPos centre) {
        for (LivingEntity entity : inRange(level, centre, LivingEntity.class, PEARL_RADIUS, PEARL_VERTICAL)) {
            // Players are excluded, so the pearl lantern only heals non-hostile mobs.
            if (entity instanceof Enemy || entity instanceof Player) {
                continue;
            }
            grant(entity, MobEffects.REGENERATION, AURA_DURATION, 0);
            grant(entity, MobEffects.DAMAGE_RESISTANCE, AURA_DURATION, 0);
        }
    }

    /**
     * Pull nearby item drops toward this lantern. A drop covered by several wind lanterns is
     * pulled only by the nearest one. Each tick the drop is accelerated toward the lantern;
     * once it is within {@link #HANDOVER_DISTANCE} of the centre it is handed to a container
     * below the lantern, if there is one.
     */
    private static void pullItems(ServerLevel level, BlockPos centre) {
        Block self = CryCraftMod.WIND_CRYSTAL_LANTERN.get();
        // These are enabled wind lanterns within twice WIND_RADIUS and WIND_VERTICAL of this one,
        // so every lantern whose pull zone can overlap this one is included. This
        // lantern is among them while it is registered, since its own distance is zero.
        List<BlockPos> neighbours =
                centresWithin(level, centre, self, 2 * WIND_RADIUS, 2 * WIND_VERTICAL);
        // The box covers the pull zone; inRange() then enforces the exact radius and height band.
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class,
                new AABB(centre).inflate(WIND_RADIUS, WIND_VERTICAL + 1, WIND_RADIUS))) {
            if (item.getItem().isEmpty() || !inRange(item.blockPosition(), centre, WIND_RADIUS, WIND_VERTICAL)) {
                continue;
            }
            // Among the nearby enabled wind lanterns whose pull zone covers this stack, only the
            // nearest pulls it, so overlapping lanterns don't pull it in opposite directions.
            List<BlockPos> owners = new ArrayList<>();
            for (BlockPos candidate : neighbours) {
                if (inRange(item.blockPosition(), candidate, WIND_RADIUS, WIND_VERTICAL)) {
                    owners.add(candidate);
                }
            }
            // nearestTo returns null when there are no owners. The equals test then fails and the
            // drop is skipped.
            if (!centre.equals(nearestTo(owners, item.position()))) {
                continue;
            }
            Vec3 centreVec = Vec3.atCenterOf(centre);
            // Drops within one block of the centre are no longer pulled. They are only offered to
            // a container, and with none below they stay where they are.
            if (item.position().distanceTo(centreVec) <= HANDOVER_DISTANCE) {
                handToContainer(level, centre, item);
                continue;
            }
            // Accelerate toward the centre (direction recomputed each tick so it curves in),
            // capped in speed.
            Vec3 pull = centreVec.subtract(item.position());
            // pull is longer than HANDOVER_DISTANCE here, so normalize never sees a zero vector.
            // Starting from rest with no other forces, speed reaches the 0.35 cap after 7 ticks (7
            // × 0.05).
            Vec3 boosted = pull.normalize().scale(PULL_STRENGTH);
            Vec3 velocity = item.getDeltaMovement().add(boosted);
            if (velocity.length() > PULL_MAX_SPEED) {
                velocity = velocity.normalize().scale(PULL_MAX_SPEED);
            }
            item.setDeltaMovement(velocity);
            item.hurtMarked = true; // push the new motion to the client now, not on the slow sync tick
        }
    }

    /**
     * Hand a pulled stack to the first container found straight below the lantern, up to
     * {@link #CONTAINER_SEARCH_DEPTH} blocks down. What fits is inserted; whatever cannot be
     * inserted stays as the drop. With no container below, the drop is left in place.
     */
    private static void handToContainer(ServerLevel level, BlockPos centre, ItemEntity item) {
        for (int depth = 1; depth <= CONTAINER_SEARCH_DEPTH; depth++) {
            BlockPos target = centre.below(depth);
            BlockEntity container = level.getBlockEntity(target);
            // Positions without a block entity are skipped before the capability lookup.
            if (container == null) {
                continue;
            }
            // The handler is asked for on its top face, the side facing the lantern above.
            IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, target, Direction.UP);
            if (handler == null) {
                continue;
            }
            // The first container found is fed, and the search stops there.
            ItemStack remainder = ItemHandlerHelper.insertItemStacked(handler, item.getItem().copy(), false);
            // An unchanged count means nothing was inserted. The container is then not marked
            // changed and the search does not go deeper.
            if (remainder.getCount() == item.getItem().getCount()) {
                return; // nothing fit — the pulled stack stays the drop
            }
            if (remainder.isEmpty()) {
                item.discard();
            } else {
                item.setItem(remainder);
            }
            container.setChanged();
            return;
        }
    }

    /**
     * Apply an effect unless a stronger one, or an equal one lasting longer, is already active.
     */
    private static void grant(LivingEntity target, Holder<MobEffect> effect, int duration, int amplifier) {
        MobEffectInstance current = target.getEffect(effect);
        if (current != null) {
            // For example, an existing amplifier 1 blocks a grant of amplifier 0, whatever its
            // remaining duration.
            if (current.getAmplifier() > amplifier) {
                return;
            }
            // At equal strength, only a longer remaining duration blocks the grant. At exactly 100
            // ticks the effect is reapplied.
            if (current.getAmplifier() == amplifier && current.getDuration() > duration) {
                return;
            }
        }
        // Not ambient, and particles are shown.
        target.addEffect(new MobEffectInstance(effect, duration, amplifier, false, true));
    }

    /**
     * Living targets of {@code kind} within {@code radius}H x {@code vertical}V of the
     * lantern — a cylinder.
     */
    private static <T extends LivingEntity> List<T> inRange(ServerLevel level, BlockPos centre,
                                                            Class<T> kind, int radius, int vertical) {
        List<T> found = new ArrayList<>();
        // The box is one block taller on each side than the band, so that blockPosition entities
        // at the band's edge rows are fetched. The exact check follows.
        for (T candidate : level.getEntitiesOfClass(kind,
                new AABB(centre).inflate(radius, vertical + 1, radius))) {
            if (inRange(candidate.blockPosition(), centre, radius, vertical)) {
                found.add(candidate);
            }
        }
        return found;
    }

    /** Whether {@code pos} lies in the horizontal circle of {@code radius} and the vertical band around {@code centre}. */
    public static boolean inRange(BlockPos pos, BlockPos centre, int radius, int vertical) {
        int dx = pos.getX() - centre.getX();
        int dz = pos.getZ() - centre.getZ();
        // Squared distances avoid a square root. With radius 16 the limit is 256: dx = 12, dz = 12
        // gives 288, which is outside even though it is within the square.
        if (dx * dx + dz * dz > radius * radius) {
            return false; // outside the exact circle — round corner
        }
        int dy = pos.getY() - centre.getY();
        // The band is inclusive, so vertical 3 spans 7 block rows.
        return dy >= -vertical && dy <= vertical;
    }

    /** Positions of live enabled lanterns of {@code kind} within range of {@code pos}. */
    private static List<BlockPos> centresWithin(Level level, BlockPos pos, Block kind,
                                                int radius, int vertical) {
        List<BlockPos> found = new ArrayList<>();
        // The registry is iterated as a copy, so lifecycle hooks that change it during the walk do
        // not disturb the loop.
        for (CrystalLanternBlockEntity lantern : List.copyOf(ACTIVE)) {
            // Lanterns in other levels (dimensions) and removed ones never count.
            if (lantern.getLevel() != level || lantern.isRemoved()) {
                continue;
            }
            BlockState ls = lantern.getBlockState();
            if (ls.getBlock() == kind && CrystalLanternBlock.isEnabled(ls)
                    && inRange(lantern.getBlockPos(), pos, radius, vertical)) {
                found.add(lantern.getBlockPos());
            }
        }
        return found;
    }

    /**
     * Is there an enabled lantern of {@code kind} within range of {@code pos} — read from the
     * live registry ({@link #ACTIVE}), so unloaded lanterns don't count.
     */
    public static boolean anyWithin(Level level, BlockPos pos, Block kind, int radius, int vertical) {
        for (CrystalLanternBlockEntity lantern : List.copyOf(ACTIVE)) {
            if (lantern.getLevel() != level || lantern.isRemoved()) {
                continue;
            }
            BlockState ls = lantern.getBlockState();
            if (ls.getBlock() == kind && CrystalLanternBlock.isEnabled(ls)
                    && inRange(lantern.getBlockPos(), pos, radius, vertical)) {
                return true;
            }
        }
        return false;
    }

    /** Deterministic pick by squared distance to the drop (ties broken by position). */
    private static BlockPos nearestTo(List<BlockPos> candidates, Vec3 drop) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (BlockPos candidate : candidates) {
            double dist = Vec3.atCenterOf(candidate).distanceToSqr(drop);
            // The first candidate is always taken. After that, a strictly closer one wins, and an
            // equal distance goes to the tie-break.
            if (best == null || dist < bestDist
                    || (dist == bestDist && isFurtherLeft(candidate, best))) {
                best = candidate;
                bestDist = dist;
            }
        }
        return best;
    }

    /**
     * A smaller X wins, then a smaller Z. Y is not compared, so equal X and Z keeps the candidate
     * already chosen.
     */
    private static boolean isFurtherLeft(BlockPos candidate, BlockPos best) {
        return candidate.getX() != best.getX()
                ? candidate.getX() < best.getX()
                : candidate.getZ() < best.getZ();
    }
}
