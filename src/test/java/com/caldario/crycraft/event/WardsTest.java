/*
 * Tests protective gear and effects. The invisible blade adds random bonus hits and mends itself.
 * The onyx lantern keeps a dead player's items and experience and drops them if the player logs
 * out before respawning. Ember boots turn lava into magma for a while. The reverse burn effect
 * turns fire damage into healing at most once a second. The amulet's save takes priority over the
 * lantern's keeping. Several tests post PlayerLoggedOutEvent directly to check per-player state
 * the handlers keep. Blocks placed by a test are removed at its end because the level is shared.
 */
package com.caldario.crycraft.event;

import static org.junit.jupiter.api.Assertions.*;

import com.caldario.crycraft.CryCraftMod;
import java.util.ArrayList;
import java.util.List;
import launcher.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Invisible blade, onyx lantern keeping on logout, lava walker, reverse burn, amulet beside an onyx lantern. */
class WardsTest {
    @BeforeAll
    static void boot() {
        EventKit.level();
    }

    @AfterEach
    void reset() {
        EventKit.reset();
    }

    @Test
    void invisibleBladeGamblesOnNormalHitsAndMendsItselfEverySecond() {
        ServerPlayer player = EventKit.playerAt(4780.5, 0.5);
        ItemStack blade = new ItemStack(CryCraftMod.INVISIBLE_BLADE.get());
        blade.setDamageValue(5);
        EventKit.hold(InteractionHand.MAIN_HAND, blade);
        // 10,000 health keeps the zombie alive through 100 hits.
        Monster zombie = EventKit.tough(EventKit.spawn(EntityType.ZOMBIE, 4782.5, 0.5), 10_000);
        int bonus = 0;
        for (int i = 0; i < 100; i++) {
            float before = zombie.getHealth();
            // invulnerableTime is cleared before each hit; otherwise a hit inside the
            // invulnerability window would deal little or nothing.
            zombie.invulnerableTime = 0;
            zombie.hurt(EventKit.level().damageSources().playerAttack(player), 2);
            float dealt = before - zombie.getHealth();
            // A hit deals either the plain 2 or 6.5, which is 2 plus a bonus of 4.5.
            assertTrue(dealt == 2.0F || dealt == 6.5F, "dealt " + dealt);
            if (dealt > 2) bonus++;
        }
        // Around 50 of the 100 hits should get the bonus, and the band of 30 to 70 allows for
        // chance.
        assertTrue(bonus > 30 && bonus < 70, "about half: " + bonus);
        EventKit.tick(20);
        // Twenty ticks mend one point, taking the blade from 5 to 4.
        assertEquals(4, blade.getDamageValue());
        zombie.discard();
    }

    @Test
    void anOnyxLanternKeepersBelongingsDropWhenTheyLeaveBeforeRespawn() {
        var level = EventKit.level();
        // The lantern stands a few blocks from the spot where the quitter dies.
        level.setBlockAndUpdate(new BlockPos(4860, 64, 0), CryCraftMod.ONYX_CRYSTAL_LANTERN.get().defaultBlockState());
        ServerPlayer quitter = new ServerPlayer(Launcher.server(), level, "Quitter");
        quitter.moveTo(4862.5, 64, 4.5);
        level.addFreshEntity(quitter);
        quitter.getInventory().setItem(0, new ItemStack(Items.EMERALD, 3));
        // Experience is given so that the experience kept can be seen as an orb after logout.
        quitter.totalExperience = 30;
        // The hit is lethal, so the lantern keeps the belongings.
        quitter.hurt(level.damageSources().magic(), 1000);
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, quitter.getBoundingBox().inflate(3)).isEmpty(), "kept at death");
        EventKit.post(new PlayerEvent.PlayerLoggedOutEvent(quitter));
        List<ItemEntity> dropped = level.getEntitiesOfClass(ItemEntity.class, quitter.getBoundingBox().inflate(3));
        // The only item is one stack of 3 emeralds, so exactly one item entity drops.
        assertEquals(1, dropped.size(), "leaving before respawn drops the kept items");
        assertTrue(dropped.get(0).getItem().is(Items.EMERALD));
        List<ExperienceOrb> orbs = level.getEntitiesOfClass(ExperienceOrb.class, quitter.getBoundingBox().inflate(3));
        assertEquals(1, orbs.size(), "and the kept experience");
        orbs.forEach(ExperienceOrb::discard);
        dropped.forEach(ItemEntity::discard);
        quitter.discard();
        level.removeBlock(new BlockPos(4860, 64, 0), false);
    }

    @Test
    void emberBootsHardenLavaUnderfootForFiveSeconds() {
        var level = EventKit.level();
        ServerPlayer player = EventKit.playerAt(4900.5, 0.5);
        List<BlockPos> lava = new ArrayList<>();
        // Nine lava blocks are laid along x from 4896 to 4904, so the check at 4903 and 4904 tests
        // the edge of radius 3.
        for (int dx = -4; dx <= 4; dx++) {
            BlockPos pos = new BlockPos(4900 + dx, 64, 0);
            level.setBlockAndUpdate(pos, Blocks.LAVA.defaultBlockState());
            lava.add(pos);
        }
        // At y 64.2 the player is inside the lava block at y 64.
        player.setPos(4900.5, 64.2, 0.5);
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(CryCraftMod.EMBER_BOOTS.get()));
        EventKit.tick(1);
        assertTrue(level.getBlockState(new BlockPos(4903, 64, 0)).is(Blocks.MAGMA_BLOCK));
        assertTrue(level.getBlockState(new BlockPos(4904, 64, 0)).is(Blocks.LAVA), "radius 3");
        // y 65.0 is the top of the magma block at y 64.
        assertEquals(65.0, player.getY(), 1e-9, "lifted onto the foothold");
        player.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        // 100 ticks is five seconds at 20 ticks a second. The boots are removed first so that no
        // new foothold is made.
        EventKit.tick(100);
        assertTrue(level.getBlockState(new BlockPos(4903, 64, 0)).is(Blocks.LAVA), "back to lava");
        // Footholds still pending when the server stops turn back before the world is saved.
        player.setPos(4900.5, 64.2, 0.5);
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(CryCraftMod.EMBER_BOOTS.get()));
        EventKit.tick(1);
        player.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        // Posting ServerStoppingEvent turns the pending footholds back at once, with no further
        // ticks.
        EventKit.post(new ServerStoppingEvent(Launcher.server()));
        assertTrue(level.getBlockState(new BlockPos(4903, 64, 0)).is(Blocks.LAVA));
        // The lava line is removed so that it does not stay in the shared level.
        lava.forEach(p -> level.removeBlock(p, false));
    }

    @Test
    void reverseBurnTurnsFireDamageIntoALittleHealingOncePerSecond() {
        ServerPlayer player = EventKit.playerAt(4940.5, 0.5);
        player.setHealth(10);
        player.addEffect(new MobEffectInstance(CryCraftMod.REVERSE_BURN_EFFECT, 400));
        // hurt returns false because the fire damage is turned away, and health rises from 10 to
        // 11.
        assertFalse(player.hurt(EventKit.level().damageSources().onFire(), 4));
        assertEquals(11.0F, player.getHealth());
        // A second fire hit in the same tick neither heals nor harms.
        assertFalse(player.hurt(EventKit.level().damageSources().onFire(), 4));
        assertEquals(11.0F, player.getHealth(), "only once in 20 ticks");
        EventKit.tick(20);
        // After 20 ticks, a 0.5 fire hit heals 0.5, while the earlier 4-damage hit healed only 1.
        player.hurt(EventKit.level().damageSources().onFire(), 0.5F);
        assertEquals(11.5F, player.getHealth());
        // Magic damage is not fire, so it hurts normally and takes health from 11.5 to 10.5.
        assertTrue(player.hurt(EventKit.level().damageSources().magic(), 1));
        // invulnerableTime is cleared so this fire hit is not absorbed by the window the magic hit
        // opened. Its heal is still refused because the last heal was under 20 ticks ago.
        player.invulnerableTime = 0;
        player.hurt(EventKit.level().damageSources().onFire(), 1);
        assertEquals(10.5F, player.getHealth(), "inside the second again: no heal");
        // Logging out drops the last-heal time kept for the player, so the next fire hit heals 1
        // right away.
        EventKit.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.hurt(EventKit.level().damageSources().onFire(), 1);
        assertEquals(11.5F, player.getHealth(), "logging out forgets the last heal");
    }

    @Test
    void nearAnOnyxLanternTheAmuletStillSavesItsBearerWithBelongingsInPlace() {
        var level = EventKit.level();
        level.setBlockAndUpdate(new BlockPos(4860, 64, 30), CryCraftMod.ONYX_CRYSTAL_LANTERN.get().defaultBlockState());
        ServerPlayer bearer = new ServerPlayer(Launcher.server(), level, "Bearer");
        bearer.moveTo(4862.5, 64, 30.5);
        level.addFreshEntity(bearer);
        // The amulet sits in slot 0, a main inventory slot, while its owner dies near the lantern.
        bearer.getInventory().setItem(0, new ItemStack(CryCraftMod.ANCIENT_CROSS_AMULET.get()));
        bearer.getInventory().setItem(1, new ItemStack(Items.DIAMOND, 2));
        // The hit is lethal, so both the amulet and the lantern react to the same death.
        bearer.hurt(level.damageSources().magic(), 1000);
        assertEquals(1.0F, bearer.getHealth(), "the last stand wins over the lantern's keeping");
        assertTrue(bearer.getInventory().getItem(1).is(Items.DIAMOND), "nothing was taken into keeping");
        EventKit.post(new PlayerEvent.PlayerLoggedOutEvent(bearer));
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, bearer.getBoundingBox().inflate(3)).isEmpty(), "and nothing is held to drop");
        bearer.discard();
        // The lantern is removed so that it does not keep later players' belongings in the shared
        // level.
        level.removeBlock(new BlockPos(4860, 64, 30), false);
    }
}
