package com.caldario.crycraft.block;

import com.caldario.crycraft.item.CrystalGrade;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.jetbrains.annotations.Nullable;

/**
 * A crystal placed as a block. A placed crystal has a per-instance {@link CrystalGrade} (see
 * {@link CrystalBlockEntity}), taken from the held item when placed. Breaking it keeps that
 * grade on the drop.
 */
public class CrystalBlock extends BaseEntityBlock {

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        // The codec has no fields and decodes back to this same block instance.
        return MapCodec.unit(this);
    }

    /**
     * The crystal's grade as a blockstate property, so the resource pack can pick the matching
     * per-grade model. It is set at placement.
     */
    public static final EnumProperty<CrystalGrade> GRADE = EnumProperty.create("grade", CrystalGrade.class);

    private final Supplier<? extends BlockEntityType<?>> blockEntityType;

    public CrystalBlock(BlockBehaviour.Properties properties, Supplier<? extends BlockEntityType<?>> blockEntityType) {
        super(properties);
        this.blockEntityType = blockEntityType;
        // COMMON is the grade for any state made without a placement context, such as
        // defaultBlockState() elsewhere.
        registerDefaultState(stateDefinition.any().setValue(GRADE, CrystalGrade.COMMON));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(GRADE);
    }

    /**
     * Take the grade from the held crystal and bake it into the placed block's state (so the
     * client model renders the right variant immediately).
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // gradeOf reads the item's block-entity data first and falls back to CrystalGrade.of, so a
        // bare item still gets a grade.
        return defaultBlockState().setValue(GRADE, CrystalBlockEntity.gradeOf(context.getItemInHand()));
    }

    /** Rendered with its blockstate model, so each grade can have its own look. */
    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CrystalBlockEntity(pos, state);
    }

    /** The crystal drops itself, carrying the grade it was broken as. */
    @Override
    public List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // gradeOfBreak can return null when the loot context carries neither value. The drop is
        // then a bare item with no grade.
        return List.of(CrystalBlockEntity.stackOf(asItem(), gradeOfBreak(params)));
    }

    /**
     * Pick-block: hand back a grade-bearing item, not a bare one. Without a grade on the block
     * entity, the blockstate's grade is used.
     */
    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        CrystalGrade inWorld = gradeAt(level, pos);
        // The block entity's grade wins. A missing or grade-less entity falls back to the state's
        // grade, which defaults to COMMON.
        return CrystalBlockEntity.stackOf(asItem(), inWorld != null ? inWorld : state.getValue(GRADE));
    }

    /** The grade off the {@link CrystalBlockEntity} at a position, or null to fall back. */
    @Nullable
    private static CrystalGrade gradeAt(@Nullable BlockGetter level, @Nullable BlockPos pos) {
        if (level == null || pos == null) {
            return null;
        }
        // A missing block entity fails the instanceof test and yields null, so no separate null
        // check is needed.
        return level.getBlockEntity(pos) instanceof CrystalBlockEntity crystal ? crystal.getGrade() : null;
    }

    /**
     * The broken block entity's grade wins when it has one; otherwise the blockstate's grade
     * is used.
     */
    @Nullable
    private static CrystalGrade gradeOfBreak(LootParams.Builder params) {
        // Both loot parameters are optional and either may be absent. The entity is only used when
        // it actually holds a grade.
        if (params.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof CrystalBlockEntity crystal
                && crystal.getGrade() != null) {
            return crystal.getGrade();
        }
        BlockState broken = params.getOptionalParameter(LootContextParams.BLOCK_STATE);
        // Null only when the context has no block state. getDrops then returns an item without a
        // grade.
        return broken == null ? null : broken.getValue(GRADE);
    }
}
