package com.caldario.crycraft.block.entity;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.block.CrystalBlock;
import com.caldario.crycraft.block.CrystalGeodeBlock;
import com.caldario.crycraft.item.CrystalFamilies;
import com.caldario.crycraft.item.CrystalGrade;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Ticks an assembled Crystal Geode and drops its timed loot.
 *
 * <p>The geode is driven by its <em>ring</em> (the 8 blocks around it): when all of
 * them are crystal blocks of the geode's family sharing one {@link CrystalGrade},
 * the geode lights up and periodically drops loot. Higher grades pay out faster
 * and with better odds.
 */
public class CrystalGeodeBlockEntity extends BlockEntity {

    private static final String TAG_TIMER = "Timer";

    // Ticks between payouts for a uniform ring of each grade (20 ticks/s).
    private static final int COMMON_INTERVAL = 1200; //  1 min
    private static final int FINE_INTERVAL = 900; //         45 s
    private static final int PRISTINE_INTERVAL = 600; //     30 s
    private static final int TREASURE_INTERVAL = 200; //     10 s

    /**
     * The loot odds, in percent, one row per {@link CrystalGrade} ordinal:
     * {@code {powder, common, fine, pristine, treasure}}. Each row totals 100.
     */
    private static final float[][] CHANCES = {
            {70.0f, 25.0f, 4.4f, 0.5f, 0.1f},
            {55.0f, 20.0f, 20.0f, 4.8f, 0.2f},
            {40.0f, 15.0f, 22.0f, 22.7f, 0.3f},
            {25.0f, 10.0f, 25.0f, 37.0f, 3.0f},
    };

    private int timer;

    public CrystalGeodeBlockEntity(BlockPos pos, BlockState state) {
        super(CryCraftMod.CRYSTAL_GEODE_BLOCK_ENTITY.get(), pos, state);
    }

    /** The family this geode belongs to, read from its block. */
    public CrystalFamilies.Family family() {
        if (getBlockState().getBlock() instanceof CrystalGeodeBlock geode) {
            return geode.family();
        }
        throw new IllegalStateException("crystal geode block entity without a crystal geode block");
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, CrystalGeodeBlockEntity geode) {
        // Throws if the block here is not a crystal geode.
        CrystalFamilies.Family family = geode.family();
        CrystalGrade grade = ringGrade(level, pos, family);
        boolean built = grade != null;

        // The state is written only when LIT differs, so a steady ring causes no block update each
        // tick.
        if (state.getValue(CrystalGeodeBlock.LIT) != built) {
            level.setBlock(pos, state.setValue(CrystalGeodeBlock.LIT, built), Block.UPDATE_ALL);
        }

        if (!built) {
            // Breaking or mixing the ring restarts the countdown from zero.
            geode.timer = 0;
            return;
        }

        geode.timer++;
        // Because the check is strict, a payout comes every interval ticks, e.g. every 1200 for
        // Common. If the ring switches to a faster grade after the timer has passed its interval,
        // the next tick pays out.
        if (geode.timer < intervalFor(grade)) {
            return;
        }
        geode.timer = 0;

        ItemStack loot = rollLoot(level.getRandom(), grade, family);
        if (!loot.isEmpty()) {
            Block.popResource(level, pos.above(), loot);
        }
        geode.setChanged();
    }

    /**
     * The grade a uniform ring represents, or {@code null} if the ring is not all
     * one grade of crystal of this geode's family.
     */
    private static CrystalGrade ringGrade(Level level, BlockPos centre, CrystalFamilies.Family family) {
        CrystalGrade grade = null;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                // Only the eight neighbours on the geode's own layer count; blocks above and below
                // are never checked.
                BlockState ring = level.getBlockState(centre.offset(dx, 0, dz));
                if (!ring.is(family.block().get())) {
                    return null;
                }
                CrystalGrade g = ring.getValue(CrystalBlock.GRADE);
                if (grade == null) {
                    grade = g;
                } else if (grade != g) {
                    return null;
                }
            }
        }
        return grade;
    }

    public static int intervalFor(CrystalGrade grade) {
        return switch (grade) {
            case COMMON -> COMMON_INTERVAL;
            case FINE -> FINE_INTERVAL;
            case PRISTINE -> PRISTINE_INTERVAL;
            case TREASURE -> TREASURE_INTERVAL;
        };
    }

    /** The odds, in percent, for a uniform ring's grade (a fresh array). */
    public static float[] chancesFor(CrystalGrade grade) {
        // Cloned so callers cannot alter the shared table.
        return CHANCES[grade.ordinal()].clone();
    }

    /**
     * Rolls one payout against the grade's odds.
     *
     * <p>A roll past Treasure - up to the floating-point slack the table never
     * quite spans - falls to the powder, so no roll ever drops nothing.
     */
    private static ItemStack rollLoot(RandomSource random, CrystalGrade grade, CrystalFamilies.Family family) {
        // Rows are picked by the grade's ordinal, so their order must match CrystalGrade's
        // constants. Example on a Treasure ring: a roll of 62 passes powder (25), Common (10) and
        // Fine (25), leaving 2. That is under Pristine's 37, so a Pristine crystal drops.
        float[] chances = CHANCES[grade.ordinal()];
        float roll = random.nextFloat() * 100.0f;
        if (roll < chances[0]) {
            return new ItemStack(family.powder().get(), 1 + random.nextInt(3));
        }
        roll -= chances[0];
        if (roll < chances[1]) {
            return CrystalGrade.stackOf(family.crystal().get(), CrystalGrade.COMMON);
        }
        roll -= chances[1];
        if (roll < chances[2]) {
            return CrystalGrade.stackOf(family.crystal().get(), CrystalGrade.FINE);
        }
        roll -= chances[2];
        if (roll < chances[3]) {
            return CrystalGrade.stackOf(family.crystal().get(), CrystalGrade.PRISTINE);
        }
        roll -= chances[3];
        if (roll < chances[4]) {
            return CrystalGrade.stackOf(family.crystal().get(), CrystalGrade.TREASURE);
        }
        // Reached only when rounding leaves the roll at or above the row's sum.
        return new ItemStack(family.powder().get(), 1 + random.nextInt(3));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt(TAG_TIMER, timer);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        timer = tag.getInt(TAG_TIMER);
    }
}
