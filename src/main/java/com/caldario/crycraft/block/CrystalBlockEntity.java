package com.caldario.crycraft.block;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.item.CrystalGrade;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The per-instance state of a placed {@link CrystalBlock}: which {@link CrystalGrade} it is, so
 * a placed block keeps the grade it was placed with.
 */
public class CrystalBlockEntity extends BlockEntity {

    /** Null until a grade is set. */
    @Nullable
    private CrystalGrade grade;

    public CrystalBlockEntity(BlockPos pos, BlockState state) {
        super(CryCraftMod.CRYSTAL_BLOCK_ENTITY.get(), pos, state);
    }

    @Nullable
    public CrystalGrade getGrade() {
        return grade;
    }

    /**
     * setChanged marks the chunk dirty so the new grade is saved. It also accepts null, which
     * clears the grade.
     */
    public void setGrade(@Nullable CrystalGrade grade) {
        this.grade = grade;
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (grade != null) {
            // Stored as a one-byte index. A missing key means no grade, and loading maps it back
            // through byIndex.
            tag.putByte("CrystalGrade", (byte) grade.index());
        }
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // getInt reads the stored byte because it accepts any numeric tag. A missing key restores
        // the null state, not a default grade.
        grade = tag.contains("CrystalGrade") ? CrystalGrade.byIndex(tag.getInt("CrystalGrade")) : null;
    }

    /**
     * The grade a crystal item would place, read off the item's {@code minecraft:block_entity_data}
     * and falling back to {@link CrystalGrade#of}.
     */
    public static CrystalGrade gradeOf(ItemStack stack) {
        CustomData blockEntityData = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        // The copy keeps the item's component unchanged by anything done to this tag.
        CompoundTag data = blockEntityData == null ? null : blockEntityData.copyTag();
        if (data != null && data.contains("CrystalGrade")) {
            return CrystalGrade.byIndex(data.getInt("CrystalGrade"));
        }
        return CrystalGrade.of(stack);
    }

    /** Bake {@code grade} into a crystal item's block-entity data, so placing it materialises that grade. */
    public static void setGrade(ItemStack stack, CrystalGrade grade) {
        CustomData existing = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        // Any other block-entity data already on the item is kept. Only the CrystalGrade key is
        // written or overwritten.
        CompoundTag tag = existing == null ? new CompoundTag() : existing.copyTag();
        tag.putByte("CrystalGrade", (byte) grade.index());
        // This writes the data under the crystal block entity's type, so a placed block of that
        // type loads the grade.
        BlockItem.setBlockEntityData(stack, CryCraftMod.CRYSTAL_BLOCK_ENTITY.get(), tag);
    }

    /** A crystal item stamped with {@code grade} (or bare when {@code grade} is null). */
    public static ItemStack stackOf(Item item, @Nullable CrystalGrade grade) {
        ItemStack stack = new ItemStack(item);
        if (grade != null) {
            setGrade(stack, grade);
        }
        return stack;
    }
}
