/*
 * Drives each special weapon through use, held-use ticks and sneak-use with ItemKit. It then
 * counts the projectiles that join the level and reads effects, cooldowns and health on players
 * and on zombies from WeaponTest.toughZombie. Per-stack state is checked through each item's
 * static helpers. The parry tests hurt the player with a mob-attack source from a zombie placed
 * ahead, so the damage handlers see both the attacker and where it stands. Each test works at its
 * own x coordinate and clears it at the end.
 */
package com.caldario.crycraft.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.entity.FakeArrowEntity;
import com.caldario.crycraft.entity.ImbuementStrikeEntity;
import com.caldario.crycraft.entity.LightArrowEntity;
import com.caldario.crycraft.entity.PlasmaOrbEntity;
import com.caldario.crycraft.entity.SeekingLightArrowEntity;
import com.caldario.crycraft.entity.TrueFlameProjectileEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The special weapons' use, hold and sneak-use abilities and the tick/damage handlers behind them. */
class WeaponAbilityTest {

    /**
     * Builds a mob-attack source with the mob as attacker, so handlers can find who struck and
     * where it stands relative to the player.
     */
    static DamageSource hitBy(Mob mob) {
        return mob.level().damageSources().source(DamageTypes.MOB_ATTACK, mob);
    }

    @Test
    void typhoonSpiralsFivePairsAPeriodAndCallsACyclone() {
        ServerPlayer player = ItemKit.player(2100, 0);
        ItemKit.hold(player, CryCraftMod.TYPHOON);
        List<FakeArrowEntity> spiral = ItemKit.joined(FakeArrowEntity.class, () -> {
            assertTrue(ItemKit.use(player).getResult().consumesAction());
            // Thirty-two ticks of use give 10 arrows, five pairs, all of kind 3 with base damage
            // 4.
            ItemKit.useTicks(player, 32);
        });
        assertEquals(10, spiral.size());
        assertTrue(spiral.stream().allMatch(a -> a.getKind() == 3 && a.getBaseDamage() == 4.0));
        player.stopUsingItem();
        assertFalse(ItemKit.use(player).getResult().consumesAction()); // 4-tick gate after the last start
        // Sneak-use calls one arrow of kind 4, and a second sneak-use right after it is refused.
        List<FakeArrowEntity> cyclone = ItemKit.joined(FakeArrowEntity.class, () -> ItemKit.sneakUse(player));
        assertEquals(1, cyclone.size());
        assertEquals(4, cyclone.get(0).getKind());
        assertFalse(ItemKit.sneakUse(player).getResult().consumesAction());
        ItemKit.clear(2100);
    }

    @Test
    void sunGodsRadianceFiresFansAndAVolley() {
        ServerPlayer player = ItemKit.player(2110, 0);
        ItemKit.hold(player, CryCraftMod.LIGHT_BOW);
        List<LightArrowEntity> fan = ItemKit.joined(LightArrowEntity.class, () -> {
            ItemKit.use(player);
            ItemKit.useTicks(player, 5); // still charging
        });
        assertTrue(fan.isEmpty());
        player.stopUsingItem();
        fan = ItemKit.joined(LightArrowEntity.class, () -> {
            ItemKit.use(player);
            // Twenty-two ticks of drawing looses a fan of three arrows at 20 base damage, where 5
            // ticks did not.
            ItemKit.useTicks(player, 22);
        });
        assertEquals(3, fan.size());
        assertEquals(20.0, fan.get(0).getBaseDamage(), 1.0E-6);
        player.stopUsingItem();

        // Over the following 60 ticks the volley yields 18 seeking arrows and 3 plain fake arrows.
        List<FakeArrowEntity> volley = ItemKit.joined(FakeArrowEntity.class, () -> {
            ItemKit.sneakUse(player);
            ItemKit.ticks(60);
        });
        assertEquals(18, volley.stream().filter(a -> a instanceof SeekingLightArrowEntity).count());
        assertEquals(3, volley.stream().filter(a -> !(a instanceof SeekingLightArrowEntity)).count());
        ItemKit.clear(2110);
    }

    @Test
    void trueFlameThrowsALumpOrRaisesTheCore() {
        ServerPlayer player = ItemKit.player(2120, 0);
        ItemKit.hold(player, CryCraftMod.TRUE_FLAME);
        assertEquals(1, ItemKit.joined(TrueFlameProjectileEntity.class, () -> ItemKit.use(player)).size());
        assertFalse(ItemKit.use(player).getResult().consumesAction()); // 100-tick cooldown

        // A second player is used because the first is still under the 100-tick cooldown.
        ServerPlayer guard = ItemKit.player(2125, 0);
        ItemKit.hold(guard, CryCraftMod.TRUE_FLAME);
        ItemKit.sneakUse(guard);
        // Raising the core gives Resistance II and Fire Resistance.
        assertTrue(TrueFlameItem.coreIsUp(guard));
        assertEquals(1, guard.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
        assertTrue(guard.hasEffect(MobEffects.FIRE_RESISTANCE));
        Mob zombie = WeaponTest.toughZombie(2125.5, 3.5, 180.0F);
        zombie.hurt(guard.level().damageSources().playerAttack(guard), 8.0F);
        // With the core up, an 8-point hit becomes 12, taking the 100-health zombie to 88.
        assertEquals(88.0F, zombie.getHealth(), 0.01F); // x1.5 while the core burns
        ItemKit.clear(2120);
    }

    @Test
    void frostbiteParryHalvesTheHitAndShrieksAhead() {
        ServerPlayer player = ItemKit.player(2130, 0);
        ItemStack frost = ItemKit.hold(player, CryCraftMod.FROSTBITE);
        // One zombie stands 6 blocks ahead facing the player at yaw 180, and the other stands
        // behind; only the one ahead should take the shriek.
        Mob ahead = WeaponTest.toughZombie(2130.5, 6.5, 180.0F);
        Mob behind = WeaponTest.toughZombie(2130.5, -5.5, 0.0F);
        ItemKit.use(player);
        assertTrue(FrostbiteItem.windowOpen(frost, player.level().getGameTime()));
        player.setHealth(20.0F);
        // Inside the parry window the 10-point hit is halved to 5 (20 to 15 health), and the
        // zombie ahead loses 45, which is 40 plus 5 % of its 100 maximum health.
        player.hurt(hitBy(ahead), 10.0F);
        assertEquals(15.0F, player.getHealth(), 0.01F);
        assertEquals(55.0F, ahead.getHealth(), 0.01F); // 40 + 5 % of 100
        assertTrue(ahead.hasEffect(MobEffects.GLOWING));
        assertEquals(100.0F, behind.getHealth(), 0.01F);
        assertFalse(FrostbiteItem.windowOpen(frost, player.level().getGameTime()));
        // The hurt cooldown is cleared so the second hit is not absorbed.
        player.invulnerableTime = 0;
        player.hurt(hitBy(ahead), 4.0F); // window closed: full hit
        // The full 4 points land, taking the player from 15 to 11.
        assertEquals(11.0F, player.getHealth(), 0.01F);
        ItemKit.clear(2130);
    }

    @Test
    void frostbiteBindFreezesMonstersAround() {
        ServerPlayer player = ItemKit.player(2140, 0);
        ItemKit.hold(player, CryCraftMod.FROSTBITE);
        // The near zombie is 8 blocks away along x and the far one 30 blocks along z, so only the
        // near one is frozen.
        Mob near = WeaponTest.toughZombie(2148.5, 0.5, 0.0F);
        Mob far = WeaponTest.toughZombie(2140.5, 30.5, 0.0F);
        ItemKit.sneakUse(player);
        assertTrue(FrostBind.active(player));
        assertEquals(2, near.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertEquals(1, near.getEffect(MobEffects.DIG_SLOWDOWN).getAmplifier());
        assertFalse(far.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        ItemKit.ticks(20);
        // After 20 ticks the bound zombie has taken at least 6 damage from the beat.
        assertTrue(near.getHealth() <= 94.0F, "beat damage " + near.getHealth());
        assertTrue(player.getCooldowns().isOnCooldown(CryCraftMod.FROSTBITE.get()));
        ItemKit.clear(2140);
    }

    @Test
    void radiantMirrorChargesOnParriesAndReleasesAtFull() {
        ServerPlayer player = ItemKit.player(2150, 0);
        ItemStack mirror = ItemKit.hold(player, CryCraftMod.RADIANT_MIRROR);
        Mob ahead = WeaponTest.toughZombie(2150.5, 6.5, 180.0F);
        // Each of six parries takes half of a 4-point hit (20 to 18), adds one charge, and sends a
        // chat line with the new count; 12 ticks pass before the next use.
        for (int i = 0; i < 6; i++) {
            ItemKit.use(player);
            assertTrue(RefractionMirrorItem.windowOpen(mirror, player.level().getGameTime()));
            player.setHealth(20.0F);
            player.invulnerableTime = 0;
            player.hurt(hitBy(ahead), 4.0F);
            assertEquals(18.0F, player.getHealth(), 0.01F);
            assertEquals(i + 1, RefractionMirrorItem.charge(mirror));
            assertEquals("item.crycraft.radiant_mirror.charged [" + (i + 1) + "]", ItemKit.said(player).get(i));
            ItemKit.ticks(12);
        }
        assertEquals(6, RefractionMirrorItem.charge(mirror));
        // Charging parries deal nothing back, so the zombie ahead is still at 100.
        assertEquals(100.0F, ahead.getHealth(), 0.01F);
        // A parry at six charges releases: the zombie ahead falls to 55, the charge resets to 0
        // and the cooldown starts.
        ItemKit.use(player);
        player.invulnerableTime = 0;
        player.hurt(hitBy(ahead), 4.0F);
        assertEquals(55.0F, ahead.getHealth(), 0.01F); // full release: 40 + 5 %
        assertEquals(0, RefractionMirrorItem.charge(mirror));
        assertTrue(player.getCooldowns().isOnCooldown(CryCraftMod.RADIANT_MIRROR.get()));
        ItemKit.clear(2150);
    }

    @Test
    void radiantMirrorSpendsChargesAndPunishesALapsedWindow() {
        ServerPlayer player = ItemKit.player(2160, 0);
        ItemStack mirror = ItemKit.hold(player, CryCraftMod.RADIANT_MIRROR);
        assertFalse(ItemKit.sneakUse(player).getResult().consumesAction()); // nothing to spend
        for (int i = 0; i < 3; i++) {
            RefractionMirrorItem.addCharge(mirror);
        }
        // Spending three charges gives an effect at amplifier 2 for at most 100 ticks; it is
        // matched only by amplifier and duration.
        ItemKit.sneakUse(player);
        assertEquals(0, RefractionMirrorItem.charge(mirror));
        assertTrue(player.getActiveEffects().stream().anyMatch(e -> e.getAmplifier() == 2 && e.getDuration() <= 100));

        ServerPlayer full = ItemKit.player(2162, 0);
        ItemStack brimming = ItemKit.hold(full, CryCraftMod.RADIANT_MIRROR);
        for (int i = 0; i < 6; i++) {
            RefractionMirrorItem.addCharge(brimming);
        }
        Mob ahead = WeaponTest.toughZombie(2162.5, 10.5, 180.0F);
        ItemKit.sneakUse(full); // spending a full mirror fires the full shriek
        assertEquals(55.0F, ahead.getHealth(), 0.01F); // 40 + 5 %
        assertEquals(0, RefractionMirrorItem.charge(brimming));

        ServerPlayer idle = ItemKit.player(2165, 0);
        ItemStack second = ItemKit.hold(idle, CryCraftMod.RADIANT_MIRROR);
        // With one charge, a window that runs 13 ticks without a hit drops the charge to 0,
        // applies Weakness at amplifier 0, and reports 0 charges left.
        RefractionMirrorItem.addCharge(second);
        ItemKit.use(idle);
        ItemKit.ticks(13); // the window lapses without a hit
        assertEquals(0, RefractionMirrorItem.charge(second), "a missed window costs a charge");
        assertTrue(idle.hasEffect(MobEffects.WEAKNESS));
        assertEquals(0, idle.getEffect(MobEffects.WEAKNESS).getAmplifier());
        assertEquals("item.crycraft.radiant_mirror.missed [0]", ItemKit.said(idle).get(ItemKit.said(idle).size() - 1));
        ItemKit.clear(2160);
    }

    @Test
    void forgivenessMarksMobsOnTheRaysThenPunishesThemWithCredit() {
        ServerPlayer player = ItemKit.player(2170, 0);
        ItemKit.hold(player, CryCraftMod.FORGIVENESS);
        // a and b stand straight ahead along +z at 10 and 20 blocks, while aside stands 10 blocks
        // off to the side.
        Mob a = WeaponTest.toughZombie(2170.5, 10.5, 0.0F);
        Mob b = WeaponTest.toughZombie(2170.5, 20.5, 0.0F);
        Mob aside = WeaponTest.toughZombie(2160.5, 0.5, 0.0F);
        // Use marks both mobs on the ray with the player's UUID, gives them Regeneration II and
        // starts the cooldown.
        ItemKit.use(player);
        assertTrue(ForgivenessItem.isForgivenBy(a, player.getUUID()));
        assertTrue(ForgivenessItem.isForgivenBy(b, player.getUUID()));
        assertFalse(ForgivenessItem.isForgiven(aside));
        assertEquals(1, a.getEffect(MobEffects.REGENERATION).getAmplifier());
        assertTrue(player.getCooldowns().isOnCooldown(CryCraftMod.FORGIVENESS.get()));

        ItemKit.sneakUse(player); // punish works through the cooldown
        assertFalse(ForgivenessItem.isForgiven(a));
        assertEquals(90.0F, a.getHealth(), 0.01F); // two marked: 10 %
        assertTrue(a.hasEffect(MobEffects.WITHER));
        assertFalse(a.hasEffect(MobEffects.GLOWING));
        assertTrue(player.hasEffect(MobEffects.REGENERATION));
        // The wither blow kills the 90-health zombie, and the punish has already set the player as
        // its kill credit.
        a.invulnerableTime = 0;
        a.hurt(a.level().damageSources().source(DamageTypes.WITHER), 200.0F);
        assertEquals(player, a.getKillCredit());
        ItemKit.clear(2170);
    }

    @Test
    void plasmaBallThrowsAnOrbOrRaisesThunderBlood() {
        ServerPlayer player = ItemKit.player(2180, 0);
        ItemKit.hold(player, CryCraftMod.PLASMA_BALL);
        assertEquals(1, ItemKit.joined(PlasmaOrbEntity.class, () -> ItemKit.use(player)).size());
        assertFalse(ItemKit.sneakUse(player).getResult().consumesAction()); // shared cooldown

        // A fresh player is needed because the first one's throw set the cooldown that both uses
        // share.
        ServerPlayer other = ItemKit.player(2185, 0);
        ItemKit.hold(other, CryCraftMod.PLASMA_BALL);
        // Sneak-use spawns one strike entity and raises thunder blood with Resistance II.
        assertEquals(1, ItemKit.joined(ImbuementStrikeEntity.class, () -> ItemKit.sneakUse(other)).size());
        assertTrue(ThunderBlood.isUp(other));
        assertEquals(1, other.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
        ItemKit.clear(2180);
    }
}
