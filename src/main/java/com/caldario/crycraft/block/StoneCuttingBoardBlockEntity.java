package com.caldario.crycraft.block;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.event.ModTriggers;
import com.caldario.crycraft.item.CrystalFamilies;
import com.caldario.crycraft.item.CrystalGrade;
import com.caldario.crycraft.item.PolishingAbrasiveItem;
import com.caldario.crycraft.menu.StoneCuttingBoardMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The stone cutting board's slots and the cut itself. With a cutting direction chosen, a valid
 * stone in slot 0, a blade in slot 1 and an empty output slot, the board cuts for
 * {@link #CUT_TICKS} ticks, then rolls the outcome with {@link CuttingRules#roll}: a graded
 * crystal or slag goes to the output, one stone is used up and the blade wears by one point.
 * A polishing abrasive in slot 3 takes that wear instead, by the abrasive's transfer chance.
 * Cutting out a treasure crystal fires {@link ModTriggers#CUTTING_BOARD_TREASURE} for the
 * nearest player.
 */
public class StoneCuttingBoardBlockEntity extends SlottedBlockEntity {

    public static final int SLOT_STONE = 0;
    public static final int SLOT_BLADE = 1;
    public static final int SLOT_OUTPUT = 2;
    public static final int SLOT_POLISH = 3;
    public static final int SLOTS = 4;

    /** Ticks one cut takes. */
    public static final int CUT_TICKS = 100;
    /** How far away (blocks) the player credited with a treasure may stand. */
    private static final double TREASURE_RADIUS = 8.0;

    private static final String TAG_PROGRESS = "Progress";
    private static final String TAG_DIRECTION = "Direction";

    /** Ticks cut so far; 0 while idle. */
    private int progress;
    /** The chosen cutting direction, 0 to 2; -1 until one is chosen. */
    private int direction = -1;

    /** Three values in the order the menu reads: progress, direction + 1, cut ticks. */
    private final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> progress;
                case 1 -> direction + 1;
                case 2 -> CUT_TICKS;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // The menu's sync calls this on the client to mirror the server's values. The cut
            // length is a constant and has nothing to mirror.
            if (index == 0) {
                progress = value;
            } else if (index == 1) {
                direction = value - 1;
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    };

    public StoneCuttingBoardBlockEntity(BlockPos pos, BlockState state) {
        super(CryCraftMod.STONE_CUTTING_BOARD_BLOCK_ENTITY.get(), pos, state, SLOTS);
    }

    public ContainerData getDataAccess() {
        return dataAccess;
    }

    /** Chooses the cutting direction (0 to 2); the menu only allows it while no cut runs. */
    public void setDirection(int direction) {
        this.direction = direction;
        setChanged();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, StoneCuttingBoardBlockEntity board) {
        if (board.canCut()) {
            board.progress++;
            if (board.progress >= CUT_TICKS) {
                board.progress = 0;
                board.finishCut(level, pos);
            }
            board.setChanged();
        } else if (board.progress != 0) {
            // Taking the stone or the blade away mid-cut stops the cut.
            board.progress = 0;
            board.setChanged();
        }
        boolean lit = board.progress > 0;
        if (state.hasProperty(StoneCuttingBoardBlock.LIT) && state.getValue(StoneCuttingBoardBlock.LIT) != lit) {
            level.setBlock(pos, state.setValue(StoneCuttingBoardBlock.LIT, lit), Block.UPDATE_ALL);
        }
    }

    private boolean canCut() {
        return direction >= 0
                && CuttingRules.isValidStone(items.get(SLOT_STONE))
                && CuttingRules.isValidBlade(items.get(SLOT_BLADE))
                && items.get(SLOT_OUTPUT).isEmpty();
    }

    /** Uses one stone, puts the rolled outcome in the output and wears the blade. */
    private void finishCut(Level level, BlockPos pos) {
        RandomSource random = level.getRandom();
        ItemStack stone = items.get(SLOT_STONE);
        ItemStack result = CuttingRules.roll(CuttingRules.isPrismatic(stone), items.get(SLOT_BLADE), random);
        stone.shrink(1);
        items.set(SLOT_OUTPUT, result);
        wearBlade(random);
        if (isTreasure(result) && level instanceof ServerLevel serverLevel
                && serverLevel.getNearestPlayer(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                        TREASURE_RADIUS, false) instanceof ServerPlayer player) {
            ModTriggers.CUTTING_BOARD_TREASURE.trigger(player);
        }
    }

    /**
     * One point of wear for the cut. An abrasive that can pay takes it by its transfer chance and
     * is used up at its last point; otherwise the blade takes it and breaks at its last point.
     */
    private void wearBlade(RandomSource random) {
        ItemStack polish = items.get(SLOT_POLISH);
        if (PolishingAbrasiveItem.canPay(polish) && random.nextFloat() < PolishingAbrasiveItem.TRANSFER_CHANCE) {
            polish.setDamageValue(polish.getDamageValue() + 1);
            if (polish.getDamageValue() >= polish.getMaxDamage()) {
                polish.shrink(1);
            }
            return;
        }
        ItemStack blade = items.get(SLOT_BLADE);
        if (!blade.isDamageableItem()) {
            return;
        }
        blade.setDamageValue(blade.getDamageValue() + 1);
        if (blade.getDamageValue() >= blade.getMaxDamage()) {
            blade.shrink(1);
        }
    }

    private static boolean isTreasure(ItemStack result) {
        return CrystalFamilies.ofCrystal(result) != null && CrystalGrade.of(result) == CrystalGrade.TREASURE;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt(TAG_PROGRESS, progress);
        tag.putInt(TAG_DIRECTION, direction);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        progress = tag.getInt(TAG_PROGRESS);
        // An absent key means no direction has been chosen.
        direction = tag.contains(TAG_DIRECTION) ? tag.getInt(TAG_DIRECTION) : -1;
    }

    // --- Container ----------------------------------------------------------

    /** The same rules as the menu's slots: no new stone mid-cut, nothing into the output. */
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return switch (slot) {
            case SLOT_STONE -> progress <= 0 && CuttingRules.isValidStone(stack);
            case SLOT_BLADE -> CuttingRules.isValidBlade(stack);
            case SLOT_POLISH -> PolishingAbrasiveItem.canPay(stack);
            default -> false;
        };
    }

    // --- MenuProvider -------------------------------------------------------

    @Override
    public AbstractContainerMenu createMenu(int windowId, Inventory inventory, Player player) {
        return new StoneCuttingBoardMenu(windowId, inventory, this, dataAccess);
    }
}
