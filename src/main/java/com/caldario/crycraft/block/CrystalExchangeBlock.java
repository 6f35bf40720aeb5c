package com.caldario.crycraft.block;

import com.caldario.crycraft.block.entity.CrystalExchangeBlockEntity;
import com.caldario.crycraft.item.ExchangeBlockItem;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The Crystal Exchange block: a vendor anchored in the world. Using it opens the trading screen
 * of its {@link CrystalExchangeBlockEntity}. The vendor's family and trade count travel with the
 * item: placing copies them from the {@link ExchangeBlockItem} stack, and breaking drops a stack
 * that carries them again.
 */
public class CrystalExchangeBlock extends BaseEntityBlock {

    public static final MapCodec<CrystalExchangeBlock> CODEC = simpleCodec(CrystalExchangeBlock::new);

    public CrystalExchangeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CrystalExchangeBlockEntity(pos, state);
    }

    @Override
    public InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client just reports success; the server opens the trading screen.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (level.getBlockEntity(pos) instanceof CrystalExchangeBlockEntity exchange
                && player instanceof ServerPlayer serverPlayer) {
            exchange.open(serverPlayer);
        }
        return InteractionResult.CONSUME;
    }

    /** The placed vendor takes the family and trade count the item carries. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (level.isClientSide || !(level.getBlockEntity(pos) instanceof CrystalExchangeBlockEntity exchange)) {
            return;
        }
        // A stack without a family leaves the family to be rolled on first use.
        String family = ExchangeBlockItem.familyOf(stack);
        if (family != null) {
            exchange.setFamily(family);
        }
        exchange.setTrades(ExchangeBlockItem.tradesOf(stack));
    }

    /** Breaking drops the vendor as an item carrying its family and trade count. */
    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        if (params.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof CrystalExchangeBlockEntity exchange) {
            return List.of(ExchangeBlockItem.stackFor(this, exchange.familyKey(), exchange.trades()));
        }
        return List.of(new ItemStack(this));
    }
}
