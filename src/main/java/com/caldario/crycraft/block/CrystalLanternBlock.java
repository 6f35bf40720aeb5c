package com.caldario.crycraft.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;


/**
 * The base of every crystal lantern. A lantern is switched on and off by using it with an empty
 * hand; its block entity (in the subclasses) only works while it is {@linkplain #isEnabled
 * enabled}. The light stays the same in both states. The family colour tints the lantern's
 * flame motes.
 */
public class CrystalLanternBlock extends Block {

    /** On/off switch of the lantern's effect. A newly placed lantern is on. */
    public static final BooleanProperty ENABLED = BooleanProperty.create("enabled");

    /** The lantern's flame colour, 0xRRGGBB. */
    private final int color;

    public CrystalLanternBlock(BlockBehaviour.Properties properties, int color) {
        super(properties);
        this.color = color;
        registerDefaultState(stateDefinition.any().setValue(ENABLED, true));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ENABLED);
    }

    /** Whether the lantern in {@code state} is switched on. Any other block counts as off. */
    public static boolean isEnabled(BlockState state) {
        return state.hasProperty(ENABLED) && state.getValue(ENABLED);
    }

    /** Using the lantern with an empty hand switches it on or off. */
    @Override
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        level.setBlock(pos, state.setValue(ENABLED, !state.getValue(ENABLED)), Block.UPDATE_ALL);
        return InteractionResult.CONSUME;
    }

    /** A mote of the lantern's colour rises from a lantern that is on (client only, display). */
    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (!isEnabled(state)) {
            return;
        }
        double x = pos.getX() + 0.5 + (random.nextDouble() - 0.5) * 0.3;
        double y = pos.getY() + 0.5 + random.nextDouble() * 0.3;
        double z = pos.getZ() + 0.5 + (random.nextDouble() - 0.5) * 0.3;
        level.addParticle(new DustParticleOptions(Vec3.fromRGB24(color).toVector3f(), 1.0F), x, y, z, 0.0, 0.02, 0.0);
    }
}
