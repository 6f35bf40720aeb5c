package com.caldario.crycraft.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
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
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The shared furnace block of both energy furnace tiers: it faces the player who placed it,
 * shows LIT while its block entity burns, opens the furnace menu and drops its contents when
 * broken. Subclasses supply the codec and the block entity of their tier.
 */
public abstract class AbstractEnergyFurnaceBlock extends BaseEntityBlock {

    /** Horizontal facing, like the vanilla furnace. */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * True while the furnace burns. The properties copied from the vanilla furnace read it for the
     * light level.
     */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    private final EnergyFurnaceTier tier;

    protected AbstractEnergyFurnaceBlock(BlockBehaviour.Properties properties, EnergyFurnaceTier tier) {
        super(properties);
        this.tier = tier;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(LIT, false));
    }

    @Override
    protected abstract MapCodec<? extends AbstractEnergyFurnaceBlock> codec();

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, LIT);
    }

    /** The front faces the player who places it. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    /** Rendered from its block model (a BaseEntityBlock is invisible by default). */
    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // The furnace burns and smelts on the server only. Each tier's block owns one type.
        if (level.isClientSide) {
            return null;
        }
        return createTickerHelper(type, EnergyFurnaceBlockEntity.typeFor(tier), EnergyFurnaceBlockEntity::serverTick);
    }

    @Override
    public InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client just reports success; the server opens the menu.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (level.getBlockEntity(pos) instanceof EnergyFurnaceBlockEntity furnace
                && player instanceof ServerPlayer serverPlayer) {
            // EnergyFurnaceMenu.fromNetwork reads the position first, then the overcharged flag.
            serverPlayer.openMenu(furnace, (RegistryFriendlyByteBuf buf) -> {
                buf.writeBlockPos(pos);
                buf.writeBoolean(tier == EnergyFurnaceTier.OVERCHARGED);
            });
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A furnace replaced by another energy furnace (the lightning upgrade to overcharged) has
        // its contents carried over by the upgrade, and a LIT change keeps the block, so only a
        // real removal drops them.
        if (!(newState.getBlock() instanceof AbstractEnergyFurnaceBlock)
                && level.getBlockEntity(pos) instanceof EnergyFurnaceBlockEntity furnace) {
            Containers.dropContents(level, pos, furnace);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
