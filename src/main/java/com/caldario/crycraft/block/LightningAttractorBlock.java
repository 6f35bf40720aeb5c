package com.caldario.crycraft.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * The lightning attractor. Its {@link LightningAttractorBlockEntity} rolls for a strike every
 * {@link #ROLL_INTERVAL} ticks; the chance depends on an overcharged furnace below or open sky
 * above ({@link LightningAttractorBlockEntity#strikeChance}).
 */
@EventBusSubscriber(modid = "crycraft")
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

    /**
     * Rolls the strikes from the server-side attractors that are loaded. Both attractor block
     * entity types (the silent one is a subclass) roll the same way.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        for (LightningAttractorBlockEntity attractor : LightningAttractorBlockEntity.activeAttractors()) {
            if (attractor.getLevel().getGameTime() % ROLL_INTERVAL == 0L) {
                attractor.rollStrike();
            }
        }
    }
}
