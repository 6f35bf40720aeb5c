/*
 * Tests that drive the mod's weapons the way the game calls them, each on its own server player at
 * its own x coordinate from 2000 to 2090. ItemKit helpers hold the item and then use, sneak-use or
 * release it. Launcher ticks or ItemKit ticks advance the world, and the test then checks health,
 * effects, cooldowns, durability, chat messages and the projectiles found around the player. Every
 * test ends by calling ItemKit.clear with an x coordinate.
 */
package com.caldario.crycraft.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.entity.FakeArrowEntity;
import com.caldario.crycraft.entity.PrismTridentEntity;
import com.caldario.crycraft.network.AbilityPacket;
import launcher.Launcher;
import net.neoforged.neoforge.network.PacketDistributor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Melee weapons, bows and tridents: use, release and hit as the game calls them. */
class WeaponTest {

    /**
     * Builds a zombie with 100 health so damage reads directly as points lost out of 100 and the
     * mob survives several hits. The yaw sets which way it faces. The base max health must be
     * raised before setHealth, because setHealth clamps to the current maximum and would otherwise
     * stop at the zombie's default.
     */
    static Mob toughZombie(double x, double z, float yRot) {
        Mob zombie = ItemKit.mob(EntityType.ZOMBIE, x, 64.0, z);
        zombie.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100.0);
        zombie.setHealth(100.0F);
        zombie.setYRot(yRot);
        return zombie;
    }

    @Test
    void bloodClawDashStrikesOutAndBackAlongTheLine() {
        ServerPlayer player = ItemKit.player(2000, 0);
        ItemKit.hold(player, CryCraftMod.BLOOD_CLAW);
        // The player starts at z 0.5 (see the return check below), so this zombie stands 5 blocks
        // ahead; yaw 180 turns it toward negative z.
        Mob zombie = toughZombie(2000.5, 5.5, 180.0F); // faces the player: no backstab
        assertTrue(ItemKit.use(player).getResult().consumesAction());
        // The first strike lands inside the use call itself, before any tick: 100 falls to 75.
        assertEquals(75.0F, zombie.getHealth(), 0.01F); // 20 + 5 % of 100
        assertTrue(player.hasEffect(MobEffects.INVISIBILITY));
        assertTrue(player.getCooldowns().isOnCooldown(CryCraftMod.BLOOD_CLAW.get()));
        // After one tick the dash has carried the player forward: 0.5 + 8 = 8.5.
        Launcher.tick();
        assertEquals(8.5, player.getZ(), 1.0E-6); // one 8-block stride
        // Six more ticks, seven after the use in all, are enough for the dash to come back.
        for (int i = 0; i < 6; i++) {
            Launcher.tick();
        }
        assertEquals(0.5, player.getZ(), 1.0E-6); // back at the start
        // The second strike takes the same 25 points again, so 75 falls to 50.
        assertEquals(50.0F, zombie.getHealth(), 0.01F); // the return strike
        assertFalse(player.hasEffect(MobEffects.INVISIBILITY));
        assertFalse(ItemKit.use(player).getResult().consumesAction()); // cooling down
        ItemKit.clear(2000);
    }

    @Test
    void bloodClawOverloadPaysHealthButNeverKills() {
        ServerPlayer player = ItemKit.player(2010, 0);
        ItemKit.hold(player, CryCraftMod.BLOOD_CLAW);
        // Full health, 20, makes the cost readable: 20 − 6 = 14 below.
        player.setHealth(20.0F);
        assertTrue(ItemKit.sneakUse(player).getResult().consumesAction());
        assertEquals(14.0F, player.getHealth(), 0.01F);
        // Amplifier 3 is the fourth level of Speed.
        assertEquals(3, player.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
        assertTrue(BloodClawItem.isOverloaded(player));

        ServerPlayer weak = ItemKit.player(2012, 0);
        ItemKit.hold(weak, CryCraftMod.BLOOD_CLAW);
        // At 3 health the same 6-point cost would kill, yet health stops at 1, so the overload is
        // paid only down to one point.
        weak.setHealth(3.0F);
        ItemKit.sneakUse(weak);
        assertEquals(1.0F, weak.getHealth(), 0.01F);
        ItemKit.clear(2010);
    }

    @Test
    void energyBladeHitsAddBonusDamageAndParalyse() {
        ServerPlayer player = ItemKit.player(2020, 0);
        ItemStack blade = ItemKit.hold(player, CryCraftMod.ENERGY_BLADE);
        Mob zombie = toughZombie(2020.5, 2.5, 180.0F);
        // hurtEnemy is called directly 30 times, so only the blade's own hit effects reach the
        // zombie, with no player attack damage. The loss must come out between 5 and just under 30
        // points.
        for (int i = 0; i < 30; i++) {
            blade.getItem().hurtEnemy(blade, zombie, player);
        }
        float lost = 100.0F - zombie.getHealth();
        assertTrue(lost >= 5.0F && lost < 30.0F, "bonus damage " + lost);
        assertEquals(3, zombie.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        ItemKit.clear(2020);
    }

    @Test
    void driftReleaseThrowsFiveCloneTridents() {
        ServerPlayer player = ItemKit.player(2040, 0);
        ItemStack drift = ItemKit.hold(player, CryCraftMod.DRIFT);
        // A 5-tick charge throws nothing. A 12-tick charge throws five clones, each with copy
        // value 2.
        ItemKit.release(player, 5); // too short a charge
        assertTrue(ItemKit.around(PrismTridentEntity.class, player, 8).isEmpty());
        ItemKit.release(player, 12);
        List<PrismTridentEntity> clones = ItemKit.around(PrismTridentEntity.class, player, 8);
        assertEquals(5, clones.size());
        assertTrue(clones.stream().allMatch(t -> t.getCopy() == 2));
        // Durability ends at 1 after both releases, so only the successful throw costs a point.
        assertEquals(1, drift.getDamageValue());
        ItemKit.clear(2040);
    }

    @Test
    void theWindKeyDashesThreeTimesARoundWithAHeldDriftAndDoesNothingWithout() {
        ServerPlayer player = ItemKit.player(2050, 0);
        // The Drift starts unheld, so the first packet shows the server refusing a dash without
        // it.
        ItemStack drift = new ItemStack(CryCraftMod.DRIFT.get());
        PacketDistributor.connect(player); // sneak+use on the client sends the ability packet
        try {
            // Counts the messages already shown, so the refusal is proven by no new message
            // arriving.
            int shown = player.getClientMessages().size();
            PacketDistributor.sendToServer(new AbilityPacket(2));
            assertEquals(shown, player.getClientMessages().size(), "no drift, no dash");
            ItemKit.hold(player, InteractionHand.MAIN_HAND, drift);
            PacketDistributor.sendToServer(new AbilityPacket(2));
            assertEquals(1, drift.getDamageValue(), "a dash costs a point of durability");
            // After the first dash, the last message is the wind_force_left key carrying the count
            // 2.
            assertEquals("message.crycraft.drift.wind_force_left [2]", ItemKit.said(player).get(ItemKit.said(player).size() - 1));
            ItemKit.ticks(10);
            // Three more requests ten ticks apart make four in all, yet durability ends at 3 and
            // the last message names wind_force_spent.
            for (int i = 0; i < 3; i++) {
                PacketDistributor.sendToServer(new AbilityPacket(2));
                ItemKit.ticks(10);
            }
        } finally {
            // Points the packet channel back at the launcher's own player even if an assertion
            // failed, so later tests send from it.
            PacketDistributor.connect(Launcher.player());
        }
        assertEquals(3, drift.getDamageValue());
        // Accepts either forward speed along positive z or a position already past the start.
        assertTrue(player.getDeltaMovement().z > 0 || player.getZ() > 0.5);
        List<String> shown = player.getClientMessages().stream().map(c -> c.getString()).toList();
        assertTrue(shown.get(shown.size() - 1).contains("wind_force_spent"), shown.toString());
        ItemKit.clear(2050);
    }

    @Test
    void prismTridentReleaseThrowsOnePrismCopy() {
        ServerPlayer player = ItemKit.player(2060, 0);
        ItemStack trident = ItemKit.hold(player, CryCraftMod.PRISM_TRIDENT);
        // A 15-tick charge throws one copy marked COPY_PRISM that cannot be picked up, and wears
        // the trident by one point.
        ItemKit.release(player, 15);
        List<PrismTridentEntity> copies = ItemKit.around(PrismTridentEntity.class, player, 8);
        assertEquals(1, copies.size());
        assertEquals(PrismTridentEntity.COPY_PRISM, copies.get(0).getCopy());
        assertEquals(AbstractArrow.Pickup.DISALLOWED, copies.get(0).pickup);
        assertEquals(1, trident.getDamageValue());
        ItemKit.clear(2060);
    }

    @Test
    void prismRoarShootsOneRealArrowAndTwoFakes() {
        ServerPlayer player = ItemKit.player(2070, 0);
        ItemStack bow = ItemKit.hold(player, CryCraftMod.PRISM_BOW);
        ItemStack arrows = new ItemStack(Items.ARROW, 5);
        // Five arrows sit in inventory slot 5, not the hand. Three arrows fly, two of them fakes,
        // and only one arrow is spent, 5 → 4, so only the real arrow uses ammo.
        player.getInventory().setItem(5, arrows);
        ItemKit.release(player, 20);
        List<AbstractArrow> shot = ItemKit.around(AbstractArrow.class, player, 8);
        assertEquals(3, shot.size());
        assertEquals(2, shot.stream().filter(a -> a instanceof FakeArrowEntity).count());
        assertEquals(4, arrows.getCount());
        assertEquals(1, bow.getDamageValue());
        // A creative shot spends no arrow, so its real arrow cannot be picked up.
        ServerPlayer creative = ItemKit.player(2090, 0);
        creative.getAbilities().instabuild = true;
        ItemKit.hold(creative, CryCraftMod.PRISM_BOW);
        ItemKit.release(creative, 20);
        List<AbstractArrow> real = ItemKit.around(AbstractArrow.class, creative, 8).stream()
                .filter(a -> !(a instanceof FakeArrowEntity)).toList();
        assertEquals(1, real.size());
        assertEquals(AbstractArrow.Pickup.CREATIVE_ONLY, real.get(0).pickup);

        // A third player with neither arrows nor creative mode gets no shot at all within 3
        // blocks.
        ServerPlayer empty = ItemKit.player(2075, 0);
        ItemKit.hold(empty, CryCraftMod.PRISM_BOW);
        ItemKit.release(empty, 20); // no ammo, no infinity: nothing
        assertTrue(ItemKit.around(AbstractArrow.class, empty, 3).isEmpty());
        ItemKit.clear(2070);
    }

    @Test
    void voidFlashFiresFiveArrowsWithoutAmmoAndOpensARift() {
        ServerPlayer player = ItemKit.player(2080, 0);
        ItemStack bow = ItemKit.hold(player, CryCraftMod.HELIUM_FLASH);
        // The bow carries no ammo here, yet five fake arrows of kind 1 fly, all critical and none
        // of them rift arrows.
        ItemKit.release(player, 20);
        List<FakeArrowEntity> arrows = ItemKit.around(FakeArrowEntity.class, player, 8);
        assertEquals(5, arrows.size());
        assertTrue(arrows.stream().allMatch(a -> a.getKind() == 1 && !a.isRift() && a.isCritArrow()));
        assertEquals(1, bow.getDamageValue());
        ItemKit.clear(2080);

        // A sneak-use opens the rift, and riftOpen then reports it for this level. A second
        // sneak-use is refused while the cooldown runs.
        assertTrue(ItemKit.sneakUse(player).getResult().consumesAction());
        assertTrue(HeliumFlashItem.riftOpen(bow, player.level()));
        assertFalse(ItemKit.sneakUse(player).getResult().consumesAction()); // cooling
        // With the rift open, every arrow the next release fires is a rift arrow.
        ItemKit.release(player, 20);
        assertTrue(ItemKit.around(FakeArrowEntity.class, player, 8).stream().allMatch(FakeArrowEntity::isRift));

        // An inventory tick with the bow selected gives the holder Strength with amplifier 1.
        bow.getItem().inventoryTick(bow, player.level(), player, 0, true);
        assertEquals(1, player.getEffect(MobEffects.DAMAGE_BOOST).getAmplifier());
        ItemKit.clear(2080);
    }
}
