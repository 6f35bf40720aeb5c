/*
 * JUnit test for the Hifumi Aegis item's blessing while carried and its XP-spending strike modes.
 * The test moves the shared player to its own spot, puts the Aegis in the inventory and uses it to
 * step through the modes. toWholeSecond advances the level to the next whole-second boundary, so
 * each check sees one more once-a-second pass. The @AfterEach method resets EventKit and ticks 20
 * more times.
 */
package com.caldario.crycraft.event;

import static org.junit.jupiter.api.Assertions.*;

import com.caldario.crycraft.CryCraftMod;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Hifumi Aegis: the carried item's blessing and strike modes (the placed standee: StandeeTest). */
class AegisTest {
    @BeforeAll
    static void boot() {
        EventKit.level();
    }

    @AfterEach
    void reset() {
        EventKit.reset();
        EventKit.tick(20); // the blessing is withdrawn while the player is away
    }

    /**
     * Ticks until the game time modulo 20 is 19, then once more into the next whole second; called
     * at time 45, it runs 14 ticks to 59 and then one more.
     */
    private static void toWholeSecond() {
        while (EventKit.level().getGameTime() % 20 != 19) EventKit.tick(1);
        EventKit.tick(1);
    }

    @Test
    void carryingTheAegisBlessesAndItsStrikeModeSpendsXpOnNearbyEnemies() {
        ServerPlayer player = EventKit.playerAt(4800.5, 40.5);
        // Slot 5 is outside the hands, so the blessing comes from carrying the item.
        player.getInventory().setItem(5, new ItemStack(CryCraftMod.HIFUMI_AEGIS_ITEM.get()));
        toWholeSecond();
        // Amplifier 4 is Strength V; flight is granted as well.
        assertEquals(4, player.getEffect(MobEffects.DAMAGE_BOOST).getAmplifier());
        assertTrue(player.getAbilities().mayfly);
        // Ten blocks east of the player with 1000 health, so repeated strikes can be measured.
        Monster zombie = EventKit.tough(EventKit.spawn(EntityType.ZOMBIE, 4810.5, 40.5), 1000);
        player.giveExperiencePoints(10_000);
        EventKit.hold(InteractionHand.MAIN_HAND, new ItemStack(CryCraftMod.HIFUMI_AEGIS_ITEM.get()));
        CryCraftMod.HIFUMI_AEGIS_ITEM.get().use(EventKit.level(), player, InteractionHand.MAIN_HAND); // mode 1
        toWholeSecond();
        assertEquals(1000 - 31, zombie.getHealth(), 0.01F, "mode 1: stage one, 31 physical");
        // 10,000 × 0.031% = 3.1, taken as 3 on each pass, so 6 XP are spent in the second.
        assertEquals(10_000 - 2 * 3, player.totalExperience, "0.031% of the xp on each of the two passes a second");
        assertTrue(zombie.hasEffect(MobEffects.GLOWING));
        CryCraftMod.HIFUMI_AEGIS_ITEM.get().use(EventKit.level(), player, InteractionHand.MAIN_HAND); // mode 2
        toWholeSecond();
        // Health after the first whole second in mode 2; the next second is measured against it.
        float afterFirst = zombie.getHealth();
        toWholeSecond();
        assertEquals(31 + 31, afterFirst - zombie.getHealth(), 0.01F, "mode 2 escalates: stage two adds 31 magic");
        // With the XP gone, the next second's pass cannot pay for the mode.
        player.totalExperience = 0;
        toWholeSecond();
        assertEquals(0, player.getPersistentData().getInt("crycraft_aegis_mode"), "no xp: the mode drops");
        player.getInventory().clearContent();
        // Within 10 ticks of the Aegis leaving the inventory, Strength and flight are both
        // withdrawn.
        EventKit.tick(10);
        assertFalse(player.hasEffect(MobEffects.DAMAGE_BOOST));
        assertFalse(player.getAbilities().mayfly);
        zombie.discard();
    }
}
