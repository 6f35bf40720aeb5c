/*
 * Debug tool for summoning beacons. On the server, a use finds the nearest beacon that has a realm
 * crystal, searching 16 blocks along each axis. It then either reports that beacon's remaining
 * seconds or, when the player sneaks, winds its countdown almost to the end. findBeacon does the
 * search and use picks the branch; on the client, use only returns success so the hand swing
 * shows.
 */
package com.caldario.crycraft.item;

import com.caldario.crycraft.block.SummoningBeaconBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * 召唤信标响应测试工具。右键最近信标查看剩余/到期；潜行右键把最近信标的倒计时拨到将尽。
 */
public class RealmTestItem extends DescribedItem {

    /** 搜索信标的半径（各方向 16 格）。 */
    private static final int SEARCH = 16;

    public RealmTestItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide) {
            return InteractionResultHolder.success(stack);
        }
        // A null result means no beacon with a crystal is in range, which prints the 'none'
        // message.
        SummoningBeaconBlockEntity beacon = findBeacon(level, player);
        if (beacon == null) {
            player.displayClientMessage(Component.translatable("item.crycraft.realm_response_test_tool.none"), false);
            return InteractionResultHolder.success(stack);
        }
        // Writing now minus REALM_MATURE_TICKS plus one leaves the elapsed span since insertion
        // one tick short of REALM_MATURE_TICKS.
        if (player.isShiftKeyDown()) {
            // 把 realmInsertedAt 往前拨，使倒计时几乎走完
            beacon.setRealmInsertedAt(level.getGameTime() - SummoningBeaconBlockEntity.REALM_MATURE_TICKS + 1L);
            // setChanged marks the block entity for saving, and sendBlockUpdated with flag 3 sends
            // the new value to clients tracking the block.
            beacon.setChanged();
            level.sendBlockUpdated(beacon.getBlockPos(), beacon.getBlockState(),
                    beacon.getBlockState(), 3);
            player.displayClientMessage(Component.translatable("item.crycraft.realm_response_test_tool.ready"), false);
            return InteractionResultHolder.success(stack);
        }
        long left = beacon.realmSecondsRemaining(level.getDayTime(), level.getGameTime());
        // Zero or a negative value means the countdown is over, so the 'due' message is shown
        // instead of a number.
        if (left <= 0) {
            player.displayClientMessage(Component.translatable("item.crycraft.realm_response_test_tool.due"), false);
        } else {
            player.displayClientMessage(Component.translatable("item.crycraft.realm_response_test_tool.left",
                    left), false);
        }
        return InteractionResultHolder.success(stack);
    }

    /**
     * Scans every position in the 33×33×33 cube around the player's block, which is 35,937
     * lookups. It keeps the beacon whose block centre is closest by squared distance, and on a tie
     * the first one scanned wins. Beacons without an installed realm crystal are ignored, and a
     * client level returns null straight away.
     */
    private static SummoningBeaconBlockEntity findBeacon(Level level, Player player) {
        if (!(level instanceof ServerLevel sl)) return null;
        BlockPos center = player.blockPosition();
        SummoningBeaconBlockEntity nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (BlockPos p : BlockPos.betweenClosed(center.offset(-SEARCH, -SEARCH, -SEARCH),
                center.offset(SEARCH, SEARCH, SEARCH))) {
            BlockEntity be = sl.getBlockEntity(p);
            if (be instanceof SummoningBeaconBlockEntity b && b.isRealmCrystalInstalled()) {
                double d = player.distanceToSqr(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5);
                if (d < nearestDist) {
                    nearestDist = d;
                    nearest = b;
                }
            }
        }
        return nearest;
    }
}
