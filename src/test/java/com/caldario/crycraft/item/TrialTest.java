/*
 * Exercises the trial items by putting them in inventory slots and running a server tick so the
 * carried trials are looked up. It then fires kills, harm and movement, and reads task progress
 * back with Trials.progress. Each test works at its own x coordinate and clears that area at the
 * end. The last test also checks that a finished trial refuses counts and is passed over for an
 * open one, and it reads both tooltips as translation keys.
 */
package com.caldario.crycraft.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.caldario.crycraft.CryCraftMod;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import org.junit.jupiter.api.Test;

/** The trial items: the conditions TrialTracking counts onto a carried, unfinished trial, and what they show. */
class TrialTest {

    /**
     * Puts a fresh stack of the kind's item straight into the slot and returns that same instance,
     * so later progress reads see the stack the inventory holds.
     */
    static ItemStack carry(ServerPlayer player, TrialKind kind, int slot) {
        ItemStack stack = new ItemStack(kind.item());
        player.getInventory().setItem(slot, stack);
        return stack;
    }

    @Test
    void killsCountByDistanceAndFireOnlyOnTheMatchingTrial() {
        ServerPlayer player = ItemKit.player(2600, 0);
        ItemStack prism = carry(player, TrialKind.PRISM, 3);
        ItemStack ember = carry(player, TrialKind.EMBER, 4);
        ItemKit.ticks(1); // the carried trials are looked up once a tick
        // The player stands at z 0.5, so the first kill is 5 blocks away and the second is 15, and
        // only the second clears the ranged distance.
        ItemKit.kill(player, 2600.5, 5.5); // close, not burning: nothing
        ItemKit.kill(player, 2600.5, 15.5); // more than 10 blocks away
        assertEquals(1, Trials.progress(prism, TrialTask.PRISM_RANGED));
        assertEquals(0, Trials.progress(ember, TrialTask.EMBER_BURNING));
        // Setting fire ticks makes the player burn, so the next close kill counts for the ember
        // trial; at 3 blocks it is still too close for the ranged task, which stays at 1.
        player.setRemainingFireTicks(100);
        ItemKit.kill(player, 2600.5, 3.5);
        assertEquals(1, Trials.progress(ember, TrialTask.EMBER_BURNING));
        assertEquals(1, Trials.progress(prism, TrialTask.PRISM_RANGED));
        ItemKit.clear(2600);
    }

    @Test
    void harmAndHighTravelBankTowardsTheirTasks() {
        ServerPlayer player = ItemKit.player(2620, 0);
        ItemStack silver = carry(player, TrialKind.SILVER, 2);
        ItemStack wind = carry(player, TrialKind.WIND, 3);
        ItemKit.ticks(1);
        player.hurt(player.level().damageSources().freeze(), 1.0F);
        assertEquals(1, Trials.progress(silver, TrialTask.SILVER_FROST));
        player.teleportTo(2620.5, 140.0, 0.5);
        ItemKit.ticks(1);
        // Ten steps of 0.3 blocks at y 140 total 3.0 blocks, and the progress reads 3, so travel
        // shorter than a whole count is banked across ticks rather than dropped.
        for (int i = 1; i <= 10; i++) {
            player.teleportTo(2620.5, 140.0, 0.5 + 0.3 * i); // 0.3 blocks a tick at height
            ItemKit.ticks(1);
        }
        assertEquals(3, Trials.progress(wind, TrialTask.WIND_HEIGHT)); // 3.0 blocks, banked in parts
        player.teleportTo(2620.5, 64.0, 3.5);
        ItemKit.ticks(1);
        player.teleportTo(2620.5, 64.0, 9.5);
        ItemKit.ticks(1);
        assertEquals(3, Trials.progress(wind, TrialTask.WIND_HEIGHT)); // low ground counts nothing
        ItemKit.clear(2620);
    }

    @Test
    void aFinishedTrialTakesNoMoreAndShowsAsFinished() {
        ServerPlayer player = ItemKit.player(2640, 0);
        ItemStack finished = Trials.finishedStack(TrialKind.PRISM);
        assertTrue(Trials.isFinished(finished, TrialKind.PRISM));
        assertFalse(Trials.count(finished, TrialTask.PRISM_RANGED, 1));
        assertFalse(Trials.count(new ItemStack(CryCraftMod.RUBY.get()), TrialTask.PRISM_RANGED, 1)); // not a trial
        // The finished stack sits in slot 1, ahead of the open one in slot 2, so the kill shows
        // that a finished trial is skipped and the count lands on the open trial.
        player.getInventory().setItem(1, finished);
        ItemStack open = carry(player, TrialKind.PRISM, 2); // the first unfinished one takes the count
        ItemKit.ticks(1);
        ItemKit.kill(player, 2640.5, 15.5);
        assertEquals(1, Trials.progress(open, TrialTask.PRISM_RANGED));

        Item.TooltipContext context = Item.TooltipContext.of(player.level());
        List<String> lines = new ArrayList<>();
        for (Component line : open.getTooltipLines(context, player, TooltipFlag.NORMAL)) {
            lines.add(line.getString());
        }
        // Tooltip lines come back as raw translation keys with the count after them, so 1 of 30
        // reads as 1/30.
        assertTrue(lines.contains("item.crycraft.cracked_iron_spearhead.prism_ranged    1/30"), lines.toString());
        List<String> done = new ArrayList<>();
        for (Component line : finished.getTooltipLines(context, player, TooltipFlag.NORMAL)) {
            done.add(line.getString());
        }
        assertTrue(done.contains("item.crycraft.trial.finished"), done.toString());
        // A finished trial also takes no damage from fire.
        assertFalse(finished.getItem().canBeHurtBy(finished, player.level().damageSources().onFire()));
        ItemKit.clear(2640);
    }
}
