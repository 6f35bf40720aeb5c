package com.caldario.crycraft.block;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.block.entity.CrystalGeodeBlockEntity;
import com.caldario.crycraft.item.CrystalFamilies;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

/**
 * A family's Crystal Geode. Its block entity watches the ring of eight blocks around it and
 * sets {@link #LIT} while the ring is complete (see {@link CrystalGeodeBlockEntity}).
 */
public class CrystalGeodeBlock extends BaseEntityBlock {

    /** True while the ring is complete and the geode pays out; it then glows. */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    /** The family key this geode was registered with, e.g. "ruby". */
    private final String familyKey;

    public CrystalGeodeBlock(String familyKey, BlockBehaviour.Properties properties) {
        super(properties);
        this.familyKey = familyKey;
        registerDefaultState(stateDefinition.any().setValue(LIT, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        // The codec has no fields and decodes back to this same block instance.
        return MapCodec.unit(this);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT);
    }

    /** This geode's crystal family. */
    public CrystalFamilies.Family family() {
        CrystalFamilies.Family family = CrystalFamilies.byKey(familyKey);
        if (family == null) {
            throw new IllegalStateException("crystal geode of unknown family: " + familyKey);
        }
        return family;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CrystalGeodeBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // The ring check and payouts run on the server only.
        if (level.isClientSide) {
            return null;
        }
        return createTickerHelper(type, CryCraftMod.CRYSTAL_GEODE_BLOCK_ENTITY.get(), CrystalGeodeBlockEntity::serverTick);
    }
}
