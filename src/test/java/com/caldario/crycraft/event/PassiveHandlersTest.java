/*
 * Tests handlers that act with no input from the player: the Hifumi painting's luck aura, the
 * polishing abrasive repairing the main-hand tool, the wandering trader's extra trades, and
 * PunishmentCredit giving a caster kill credit for wither damage. EventKit.tick advances the level
 * so the per-tick handlers run. Random outcomes are checked over many trials against a wide band
 * instead of an exact count.
 */
package com.caldario.crycraft.event;

import static org.junit.jupiter.api.Assertions.*;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.entity.HifumiPaintingEntity;
import java.util.ArrayList;
import java.util.List;
import launcher.Launcher;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.neoforged.neoforge.event.village.WandererTradesEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Hifumi painting aura, polishing abrasive, wanderer trades, punishment credit. */
class PassiveHandlersTest {
    @BeforeAll
    static void boot() {
        EventKit.level();
    }

    @AfterEach
    void reset() {
        EventKit.reset();
    }

    @Test
    void aHifumiPaintingWithin123BlocksGrantsHugeLuckThatEndsWhenAway() {
        // The player stands at x 4990.5, so the distances below are measured along x only.
        ServerPlayer player = EventKit.playerAt(4990.5, 0.5);
        HifumiPaintingEntity painting = CryCraftMod.HIFUMI_PAINTING_ENTITY.get().create(EventKit.level());
        // The painting is 120 blocks away, inside the 123-block range.
        painting.moveTo(4870.5, 65, 0.5); // 120 blocks off
        EventKit.level().addFreshEntity(painting);
        EventKit.tick(10);
        // Amplifier 1126 is the luck level the aura grants.
        assertEquals(1126, player.getEffect(MobEffects.LUCK).getAmplifier());
        // At 125 blocks the player is just past the 123-block range.
        player.moveTo(4745.5, 64, 0.5); // 125 blocks off
        EventKit.tick(10);
        assertFalse(player.hasEffect(MobEffects.LUCK));
        painting.discard();
    }

    @Test
    void aPaidAbrasiveInTheOffhandOftenTakesTheMainToolsWear() {
        ServerPlayer player = EventKit.playerAt(4960.5, 4.5);
        ItemStack pick = new ItemStack(Items.DIAMOND_PICKAXE);
        ItemStack abrasive = new ItemStack(CryCraftMod.POLISHING_ABRASIVE.get());
        EventKit.hold(InteractionHand.MAIN_HAND, pick);
        EventKit.hold(InteractionHand.OFF_HAND, abrasive);
        EventKit.tick(1);
        int spared = 0;
        for (int i = 0; i < 60; i++) {
            // Adding one point per tick lets the handler see each point as a separate swing.
            pick.setDamageValue(pick.getDamageValue() + 1); // one swing's wear
            EventKit.tick(1);
        }
        // Each repair undoes one point, so 60 added points minus the wear left gives the number of
        // repairs. For example, if 30 remain, 30 were spared.
        spared = 60 - pick.getDamageValue();
        // The abrasive's own damage goes up by one for each repair.
        assertEquals(spared, abrasive.getDamageValue(), "each repair costs the abrasive one");
        // Half of 60 is 30, and the band of 15 to 45 allows for chance.
        assertTrue(spared > 15 && spared < 45, "about half: " + spared);
        pick.setDamageValue(pick.getDamageValue() + 2); // not a swing
        int before = pick.getDamageValue();
        EventKit.tick(1);
        // A jump of two points within one tick is not counted as a swing, so nothing is repaired.
        assertEquals(before, pick.getDamageValue());
    }

    @Test
    void wanderingTradersOfferABudAndTheThreeMysteryStones() {
        List<VillagerTrades.ItemListing> generic = new ArrayList<>();
        // Posting with an empty generic list shows exactly what the mod adds: four listings.
        EventKit.post(new WandererTradesEvent(generic));
        assertEquals(4, generic.size());
        // Each listing is turned into a concrete offer for the test player, using the level's
        // random source.
        List<MerchantOffer> offers = generic.stream().map(l -> l.getOffer(Launcher.player(), EventKit.level().getRandom())).toList();
        assertEquals(5, offers.get(0).getCostA().getCount());
        // The bud offer costs 5 and passes for any crystal bud, matched on the result's item name.
        assertTrue(offers.get(0).getResult().getItem().toString().contains("crystal_bud"), offers.get(0).getResult().toString());
        assertTrue(offers.get(1).getResult().is(CryCraftMod.WONDER_STONE.get()));
        assertTrue(offers.get(2).getResult().is(CryCraftMod.STRANGE_STONE.get()));
        assertTrue(offers.get(3).getResult().is(CryCraftMod.EXOTIC_STONE.get()));
        // After the bud, the three stone offers each cost exactly 3 emeralds.
        assertTrue(offers.stream().skip(1).allMatch(o -> o.getCostA().is(Items.EMERALD) && o.getCostA().getCount() == 3));
    }

    @Test
    void witherFromAPunishmentIsCreditedToTheCasterUntilItsDeadline() {
        ServerPlayer caster = Launcher.player();
        Monster zombie = EventKit.tough(EventKit.spawn(EntityType.ZOMBIE, 4960.5, 16.5), 100);
        // The last argument sets the credit window; with 100, the wither hit on the next line
        // still falls inside it.
        PunishmentCredit.remember(zombie, caster, 100);
        zombie.hurt(EventKit.level().damageSources().source(DamageTypes.WITHER), 1);
        assertSame(caster, zombie.getKillCredit());
        Monster late = EventKit.tough(EventKit.spawn(EntityType.ZOMBIE, 4962.5, 16.5), 100);
        PunishmentCredit.remember(late, caster, 0);
        // The late zombie's window is 0, so 41 ticks carry it past both the deadline and the
        // slack.
        EventKit.tick(41);
        late.hurt(EventKit.level().damageSources().source(DamageTypes.WITHER), 1);
        assertNull(late.getKillCredit(), "past the wither and its slack");
        zombie.discard();
        late.discard();
    }
}
