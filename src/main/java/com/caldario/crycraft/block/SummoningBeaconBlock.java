/*
 * A light-blue glass block that always glows at light level 15, does not occlude, and keeps its
 * state in a SummoningBeaconBlockEntity that is ticked only on the server. A server-side use
 * checks in order for a running ceremony or return, a return that can start, a ceremony that can
 * start, and a crystal still maturing, and otherwise opens the container menu. When the block is
 * replaced by a different block, any running ceremony is aborted and the entity's slots drop at
 * its position.
 */
package com.caldario.crycraft.block;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.network.CryCraftNetwork;
import com.caldario.crycraft.network.RealmCeremonyPacket;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Summoning Beacon — a glowing glass block whose block entity holds the realm
 * crystal and runs the answer and return ceremonies.
 */
public class SummoningBeaconBlock extends BaseEntityBlock {

    /**
     * The properties handed to the codec are ignored, so every decoded beacon gets the fixed
     * properties from the constructor.
     */
    public static final MapCodec<SummoningBeaconBlock> CODEC = simpleCodec(p -> new SummoningBeaconBlock());
    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    public SummoningBeaconBlock() {
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_LIGHT_BLUE)
                .strength(3.0F)
                .lightLevel(state -> 15)
                .sound(SoundType.GLASS)
                .noOcclusion());
    }

    /** Rendered from its block model. */
    @Override
    public RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new SummoningBeaconBlockEntity(pos, state); }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // createTickerHelper returns a ticker only when the asked-for type matches the beacon's
        // registered type, and null otherwise.
        if (level.isClientSide) return null;
        return createTickerHelper(type, CryCraftMod.SUMMONING_BEACON_BLOCK_ENTITY.get(),
                (l, p, s, be) -> SummoningBeaconBlockEntity.serverTick(l, p, s, be));
    }

    @Override public InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos,
            Player player, BlockHitResult hit) {
        // The client reports success at once, and every decision is made on the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof SummoningBeaconBlockEntity be) {
            // Both times are read once, so the log line and every maturity check see the same
            // values.
            final long dayTime = level.getDayTime();
            final long gameTime = level.getGameTime();
            // A running ceremony or return swallows every other use.
            if (be.isCeremonyRunning()) return InteractionResult.CONSUME;
            if (be.isReturnRunning()) return InteractionResult.CONSUME;
            CryCraftMod.LOGGER.info(
                    "Beacon use at {}: realmInstalled={} insertedAt={} storedInstalled={} mature={} " +
                    "left={} ceremony={} answered={} tool={} dayTime={} gameTime={}",
                    pos, be.isRealmCrystalInstalled(), be.getRealmInsertedAt(),
                    be.isRealmCrystalInstalled(), be.isRealmMature(dayTime, gameTime),
                    be.realmTicksRemaining(dayTime, gameTime), be.getCeremonyTicks(),
                    be.hasAnswered(), be.getItem(SummoningBeaconBlockEntity.SLOT_ITEM),
                    dayTime, gameTime);
            // The return is checked before the ceremony, so it wins when both could start.
            // sendBlockUpdated then pushes the entity's new state to clients.
            if (be.canRunReturn()) {
                be.beginReturn();
                level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
                return InteractionResult.CONSUME;
            }
            if (be.canRunCeremony(dayTime, gameTime)) {
                be.beginCeremony(level.getRandom());
                level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
                // Tell the player which answer the crystal gave.
                ServerPlayer sp = (ServerPlayer) player;
                CryCraftNetwork.sendToPlayer(sp,
                        RealmCeremonyPacket.answered(pos, be.getRealmVariant()));
                return InteractionResult.CONSUME;
            }
            // A crystal that is installed but not yet mature: tell the player to wait.
            if (be.isRealmCrystalInstalled() && !be.isRealmMature(dayTime, gameTime)) {
                CryCraftNetwork.sendToPlayer(
                        (ServerPlayer) player,
                        RealmCeremonyPacket.waiting(pos));
                return InteractionResult.CONSUME;
            }
            // Otherwise open the beacon's container menu.
            ((ServerPlayer) player).openMenu(
                    be, (RegistryFriendlyByteBuf buf) -> buf.writeBlockPos(pos));
            return InteractionResult.CONSUME;
        }
        // A use with no beacon entity at the position still consumes the interaction.
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Comparing blocks skips state changes within the beacon itself, so only a real
        // replacement or break drops the contents.
        if (!level.isClientSide && !state.is(newState.getBlock())
                && level.getBlockEntity(pos) instanceof SummoningBeaconBlockEntity summoning) {
            // However the beacon goes, a running ceremony ends and every slot drops at pos.
            if (summoning.isCeremonyRunning()) {
                // The abort runs before the slots are dropped.
                summoning.abortCeremony(level, pos);
            }
            Containers.dropContents(level, pos, summoning);
            summoning.clearCeremonyBolt();
        }
        // The parent call comes last because vanilla removes the block entity there, and the
        // lookups above need it to still exist.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override public void playerDestroy(Level level, Player player,
                                        BlockPos pos, BlockState state, @Nullable BlockEntity be,
                                        ItemStack tool) {
        if (be instanceof SummoningBeaconBlockEntity summoning) {
            // Only logs the break. Drops and the rest of the vanilla handling come from the parent
            // call.
            CryCraftMod.LOGGER.info(
                    "Beacon at {} destroyed by {}; ceremony running: {}",
                    pos, player.getName().getString(), summoning.isCeremonyRunning());
        }
        super.playerDestroy(level, player, pos, state, be, tool);
    }
}
