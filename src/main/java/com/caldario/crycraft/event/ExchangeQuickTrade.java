/*
 * Server-side quick trade for crystal exchange blocks: onRightClickBlock filters out client calls,
 * non-sneaking players and other blocks, then hands the click to quickTrade. quickTrade checks the
 * exchange's tier and family, picks a reward from the held crystal's grade and takes one crystal.
 * On success the game time is stored in JUST_TRADED and the click is cancelled, so later
 * right-clicks by that player in the same tick and the next two ticks are cancelled as well.
 */
package com.caldario.crycraft.event;

import com.caldario.crycraft.block.entity.CrystalExchangeBlockEntity;
import com.caldario.crycraft.item.CrystalEmpowerment;
import com.caldario.crycraft.item.CrystalFamilies;
import com.caldario.crycraft.item.CrystalGrade;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Sneak-right-clicking a crystal exchange of tier 5 or higher with a crystal of the exchange's
 * family trades one crystal straight away.
 *
 * <p>Value scales with quality:
 * Common gives 1 emerald, Fine gives 5 emeralds, Pristine gives 10 emeralds,
 * Treasure gives 32 diamonds, and an {@link CrystalEmpowerment#isEmpowered empowered}
 * Treasure gives 1 netherite ingot.</p>
 */
@EventBusSubscriber(modid = "crycraft")
public final class ExchangeQuickTrade {

    /** Players who just traded through the exchange; their right-clicks are swallowed for two ticks. */
    private static final Map<UUID, Long> JUST_TRADED = new HashMap<>();

    private ExchangeQuickTrade() {}

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        if (level.isClientSide) {
            return;
        }
        Player player = event.getEntity();
        long now = level.getGameTime();
        Long tradedAt = JUST_TRADED.get(player.getUUID());
        // Example: a trade at game time 100 blocks clicks at 100, 101 and 102; at 103 the
        // difference is 3 and the click goes through.
        if (tradedAt != null && now - tradedAt <= 2) {
            cancel(event);
            return;
        }
        // Clicks without sneaking return untouched, so the block's normal interaction still runs.
        if (!player.isShiftKeyDown()) {
            return;
        }
        BlockPos pos = event.getPos();
        if (!(level.getBlockEntity(pos) instanceof CrystalExchangeBlockEntity exchange)) {
            return;
        }
        // A false result leaves the event uncancelled, so failed trades fall through to ordinary
        // block handling.
        if (quickTrade(level, pos, player, event.getHand(), exchange)) {
            JUST_TRADED.put(player.getUUID(), now);
            cancel(event);
        }
    }

    private static void cancel(PlayerInteractEvent.RightClickBlock event) {
        // SUCCESS as the cancellation result makes the cancelled click count as handled rather
        // than failed.
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    /** Shift flow: trades one matching crystal in hand for its reward. */
    private static boolean quickTrade(Level level, BlockPos pos, Player player,
                                       InteractionHand hand, CrystalExchangeBlockEntity exchange) {
        if (exchange.tier() < 5) {
            return false;
        }
        ItemStack held = player.getItemInHand(hand);
        CrystalFamilies.Family family = CrystalFamilies.ofCrystal(held);
        // A null family means the held stack is not a recognised crystal; either mismatch ends
        // without consuming anything.
        if (family == null || !family.key().equals(exchange.familyKey())) {
            return false;
        }
        CrystalGrade grade = CrystalGrade.of(held);
        ItemStack reward;
        if (grade == CrystalGrade.COMMON) {
            reward = new ItemStack(Items.EMERALD, 1);
        } else if (grade == CrystalGrade.FINE) {
            reward = new ItemStack(Items.EMERALD, 5);
        } else if (grade == CrystalGrade.PRISTINE) {
            reward = new ItemStack(Items.EMERALD, 10);
        } else if (grade == CrystalGrade.TREASURE
                && CrystalEmpowerment.isEmpowered(held)) {
            reward = new ItemStack(Items.NETHERITE_INGOT, 1);
        } else if (grade == CrystalGrade.TREASURE) {
            reward = new ItemStack(Items.DIAMOND, 32);
        } else {
            // Any other grade yields no trade and leaves the crystal in hand.
            return false;
        }
        held.shrink(1);
        // If the inventory cannot take the reward, it is dropped at the player instead of being
        // lost.
        if (!player.getInventory().add(reward)) {
            player.drop(reward, false);
        }
        return true;
    }
}
