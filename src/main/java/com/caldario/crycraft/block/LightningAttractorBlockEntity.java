package com.caldario.crycraft.block;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.event.LightningRubyInteraction;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Registers itself in a server-wide set while it is loaded, so strikes can be rolled for every
 * active attractor without scanning all block entities.
 *
 * <p>A strike above an Overcharged furnace also completes that furnace's current smelt.
 */
public class LightningAttractorBlockEntity extends BlockEntity {
    /**
     * Identity-based membership: an entry is matched by reference, never by equals. The set is
     * static, so it holds attractors from every loaded server level at once.
     */
    private static final Set<LightningAttractorBlockEntity> ACTIVE =
            Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * One generator shared by every attractor's strike roll.
     */
    private static final Random RANDOM = new Random();

    public LightningAttractorBlockEntity(BlockPos pos, BlockState state) {
        // Uses the registered attractor type; the protected constructor below lets a subclass pass
        // its own type.
        this(CryCraftMod.LIGHTNING_ATTRACTOR_BLOCK_ENTITY.get(), pos, state);
    }

    protected LightningAttractorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void setLevel(Level level) {
        super.setLevel(level);
        // Client-side copies never join the set, so strikes are rolled only on the server.
        if (!level.isClientSide) {
            ACTIVE.add(this);
        }
    }

    @Override
    public void setRemoved() {
        // Dropping out before the super call means a removed attractor is never rolled again.
        ACTIVE.remove(this);
        super.setRemoved();
    }

    @Override
    public void onChunkUnloaded() {
        // An unloaded chunk's attractor leaves the set; it rejoins through setLevel or
        // loadAdditional when loaded again.
        ACTIVE.remove(this);
        super.onChunkUnloaded();
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Re-register after loading from saved data.
        if (level != null && !level.isClientSide) {
            // Adding again when already present changes nothing, because the set keeps one entry
            // per instance.
            ACTIVE.add(this);
        }
    }

    /**
     * Chance per strike roll: higher above an Overcharged furnace with a task, otherwise a small
     * baseline when the rod sees open sky.
     */
    public static float strikeChance(Level level, BlockPos rodPos) {
        BlockEntity under = level.getBlockEntity(rodPos.below());
        // The furnace case is checked before the sky, so an Overcharged furnace with a task gives
        // 0.35 even under a roof.
        if (under instanceof EnergyFurnaceBlockEntity furnace
                && furnace.getTier() == EnergyFurnaceTier.OVERCHARGED
                && furnace.hasSmeltingTask()) {
            return 0.35F;
        }
        if (!LightningAttractorBlock.hasOpenSky(level, rodPos)) {
            return 0.0F;
        }
        return 0.03F;
    }

    /**
     * Rolls for a strike; on success spawns a visual bolt, applies
     * {@link LightningRubyInteraction#applyLightningEffects}, and completes the smelt of an
     * Overcharged furnace below, if any.
     */
    public void rollStrike() {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        BlockPos rodPos = worldPosition;
        // For example, 0.35 gives a 35% strike per roll, 0.03 gives 3%.
        float chance = strikeChance(serverLevel, rodPos);
        // Returning here leaves the shared generator untouched when no strike is possible.
        if (chance <= 0.0F) {
            return;
        }
        // nextFloat is in [0, 1), so chance 0.35 succeeds when the roll is below 0.35.
        if (RANDOM.nextFloat() >= chance) {
            return;
        }
        BlockEntity under = serverLevel.getBlockEntity(rodPos.below());
        // Only the tier is checked here, not hasSmeltingTask, so any Overcharged furnace below is
        // passed on, even on a baseline strike from open sky.
        EnergyFurnaceBlockEntity furnace =
                under instanceof EnergyFurnaceBlockEntity candidate && candidate.getTier() == EnergyFurnaceTier.OVERCHARGED ? candidate : null;
        strike(serverLevel, rodPos, furnace);
    }

    private static void strike(ServerLevel level, BlockPos pos, EnergyFurnaceBlockEntity furnaceToFinish) {
        // If no bolt can be created, the visual is skipped but the effects and smelt completion
        // below still run.
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        if (bolt != null) {
            bolt.moveTo(Vec3.atBottomCenterOf(pos));
            // A visual-only bolt does no damage and starts no fire; every gameplay effect comes
            // from applyLightningEffects.
            bolt.setVisualOnly(true);
            level.addFreshEntity(bolt);
        }
        LightningRubyInteraction.applyLightningEffects(level, pos);
        if (furnaceToFinish != null) {
            furnaceToFinish.completeCurrentSmelt();
        }
    }

    /** Snapshot copy, safe to walk while attractors load or unload. */
    public static Iterable<LightningAttractorBlockEntity> activeAttractors() {
        // A copy, so walking it is unaffected by attractors joining or leaving the set during the
        // walk.
        return List.copyOf(ACTIVE);
    }
}
