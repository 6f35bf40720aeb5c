package com.caldario.crycraft.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The lightning attractor. Its {@link LightningAttractorBlockEntity} rolls for a strike every
 * {@link #ROLL_INTERVAL} ticks; the chance depends on an overcharged furnace below or open sky
 * above ({@link LightningAttractorBlockEntity#strikeChance}).
 */
public class LightningAttractorBlock extends BaseEntityBlock {

    public static final MapCodec<LightningAttractorBlock> CODEC = simpleCodec(LightningAttractorBlock::new);

    /** Ticks between two strike rolls of one attractor. */
    public static final int ROLL_INTERVAL = 100;

    public LightningAttractorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends LightningAttractorBlock> codec() {
        return CODEC;
    }

    /** Whether nothing stands between the rod at {@code pos} and the sky. */
    public static boolean hasOpenSky(Level level, BlockPos pos) {
        return level.canSeeSky(pos.above());
    }

    /** Whether {@code state} is a lightning attractor, silent or not. */
    public static boolean isAttractor(BlockState state) {
        return state.getBlock() instanceof LightningAttractorBlock;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LightningAttractorBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // Strikes are rolled on the server only. Both attractor block entity types (the silent one
        // is a subclass) roll the same way.
        if (level.isClientSide) {
            return null;
        }
        return (tickLevel, pos, tickState, blockEntity) -> {
            if (blockEntity instanceof LightningAttractorBlockEntity attractor
                    && tickLevel.getGameTime() % ROLL_INTERVAL == 0L) {
                attractor.rollStrike();
            }
        };
    }
}
