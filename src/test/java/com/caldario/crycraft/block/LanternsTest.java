/*
 * Exercises each crystal lantern kind in the shared test level. Every test places lanterns as a
 * player through Kit, then sets up mobs, drops or a dying player, advances ticks or posts NeoForge
 * events directly, and asserts on effects, entity movement, event cancellation or block state.
 * Kit.use with an empty hand toggles a lantern, and all but one test also checks the switched-off
 * case. Each test works at its own x coordinate and clears the blocks it placed at the end, so
 * later tests start from an empty area.
 */
package com.caldario.crycraft.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import com.caldario.crycraft.CryCraftMod;
import launcher.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import org.junit.jupiter.api.Test;

/** Crystal lanterns (x 1100..1499, lanterns 50 apart so their ranges never meet). */
class LanternsTest {

    @Test
    void auraLanternsBuffPlayersWeakenEnemiesHealFriendsWhileEnabled() {
        ServerLevel level = Kit.level();
        // The four lanterns sit 50 blocks apart on x (1100, 1150, 1200, 1250), so each mob below
        // can only be in range of the lantern it is placed beside.
        BlockPos ruby = Kit.pos(1100, 0), prism = Kit.pos(1150, 0), ember = Kit.pos(1200, 0), pearl = Kit.pos(1250, 0);
        ServerPlayer player = Kit.player(ruby);
        Kit.place(player, CryCraftMod.RUBY_CRYSTAL_LANTERN_ITEM, ruby);
        Kit.place(player, CryCraftMod.PRISM_CRYSTAL_LANTERN_ITEM, prism);
        Kit.place(player, CryCraftMod.EMBER_CRYSTAL_LANTERN_ITEM, ember);
        Kit.place(player, CryCraftMod.PEARL_CRYSTAL_LANTERN_ITEM, pearl);
        // Adding 3.5 puts the player at the centre of the block three east of the ruby lantern,
        // inside its aura.
        player.moveTo(ruby.getX() + 3.5, 64, ruby.getZ() + 0.5);
        // This zombie is 2 east and 3 up from the ember lantern and must be weakened. The next
        // two, at 12 and 12 on both horizontal axes and at 4 straight up, must stay untouched.
        // Together they pin down the round horizontal edge and the height of the aura.
        LivingEntity enemy = Kit.spawn(EntityType.ZOMBIE, ember.offset(2, 3, 0));
        LivingEntity cornerEnemy = Kit.spawn(EntityType.ZOMBIE, ember.offset(12, 0, 12));
        LivingEntity highEnemy = Kit.spawn(EntityType.ZOMBIE, ember.offset(0, 4, 0));
        // The pearl lantern must reach a friendly seeker 20 blocks out and 10 up, while a zombie
        // only 2 blocks away gets no healing.
        LivingEntity friend = Kit.spawn(CryCraftMod.WANDERING_SEEKER_ENTITY.get(), pearl.offset(20, 10, 0));
        LivingEntity pearlEnemy = Kit.spawn(EntityType.ZOMBIE, pearl.offset(2, 0, 0));
        // Two hundred ticks give every aura time to apply its effects at least once before
        // anything is checked.
        Kit.tick(200);

        assertTrue(player.hasEffect(MobEffects.DIG_SPEED) && player.hasEffect(MobEffects.MOVEMENT_SPEED));
        assertTrue(enemy.hasEffect(MobEffects.MOVEMENT_SLOWDOWN) && enemy.hasEffect(MobEffects.WEAKNESS));
        assertTrue(cornerEnemy.getActiveEffects().isEmpty() && highEnemy.getActiveEffects().isEmpty(), "the aura is a cylinder");
        assertTrue(friend.hasEffect(MobEffects.REGENERATION) && friend.hasEffect(MobEffects.DAMAGE_RESISTANCE));
        assertFalse(pearlEnemy.hasEffect(MobEffects.REGENERATION), "pearl heals no enemies");

        player.removeAllEffects();
        player.moveTo(prism.getX() + 3.5, 64, prism.getZ() + 0.5);
        // The do-while always ticks at least once and stops on the next game time divisible by
        // 200. From 1234, for example, it runs 166 ticks and stops at 1400. By then the prism has
        // had a chance to hand out exactly one of its five buffs.
        do {
            Kit.tick(1);
        } while (level.getGameTime() % 200 != 0);
        assertEquals(1, Stream.of(MobEffects.REGENERATION, MobEffects.DAMAGE_BOOST, MobEffects.MOVEMENT_SPEED,
                MobEffects.JUMP, MobEffects.FIRE_RESISTANCE).filter(player::hasEffect).count(), "prism gives one buff");

        // Switched off with an empty hand, the ruby lantern gives nothing; its light stays.
        Kit.use(player, ruby);
        // Switching off only flips the enabled state: the block still emits light level 15.
        assertFalse(CrystalLanternBlock.isEnabled(level.getBlockState(ruby)));
        assertEquals(15, level.getBlockState(ruby).getLightEmission());
        player.removeAllEffects();
        player.moveTo(ruby.getX() + 3.5, 64, ruby.getZ() + 0.5);
        // Eighty ticks with the lantern off and all effects stripped must not bring back Haste.
        // Forty ticks after switching it on again must.
        Kit.tick(80);
        assertFalse(player.hasEffect(MobEffects.DIG_SPEED));
        Kit.use(player, ruby);
        Kit.tick(40);
        assertTrue(player.hasEffect(MobEffects.DIG_SPEED));

        // Drops the spawned mobs and clears all four lantern blocks so the x 1100..1250 area is
        // empty for other tests.
        Stream.of(enemy, cornerEnemy, highEnemy, friend, pearlEnemy).forEach(Entity::discard);
        Stream.of(ruby, prism, ember, pearl).forEach(p -> Kit.clear(p, p));
    }

    @Test
    void aLanternNeverWeakensAStrongerOrLongerEffect() {
        // The second argument is z, so this lantern sits 40 blocks off the row used by the aura
        // test.
        BlockPos ruby = Kit.pos(1270, 40);
        ServerPlayer player = Kit.player(ruby);
        Kit.place(player, CryCraftMod.RUBY_CRYSTAL_LANTERN_ITEM, ruby);
        player.moveTo(ruby.getX() + 2.5, 64, ruby.getZ() + 0.5);
        // Haste with amplifier 1 is stronger than anything the ruby lantern gives if the lantern's
        // own Haste is level 0. The 2000-tick Speed is longer than the lantern's pulse.
        player.addEffect(new net.minecraft.world.effect.MobEffectInstance(MobEffects.DIG_SPEED, 2000, 1));
        player.addEffect(new net.minecraft.world.effect.MobEffectInstance(MobEffects.MOVEMENT_SPEED, 2000, 0));
        Kit.tick(40);
        assertEquals(1, player.getEffect(MobEffects.DIG_SPEED).getAmplifier());
        // After 40 ticks the 2000-tick Speed has about 1960 ticks left. A value above 1900 shows
        // it was not swapped for the lantern's shorter effect.
        assertTrue(player.getEffect(MobEffects.MOVEMENT_SPEED).getDuration() > 1900, "a longer equal effect stays");
        player.removeAllEffects();
        Kit.clear(ruby, ruby);
    }

    @Test
    void windLanternPullsDropsAndHandsThemToTheFurnaceBelow() {
        ServerLevel level = Kit.level();
        BlockPos lantern = Kit.pos(1300, 0);
        ServerPlayer player = Kit.player(lantern);
        // The energy furnace goes two blocks under the lantern, which is where the lantern looks
        // for a container to hand pulled items to.
        Kit.place(player, CryCraftMod.ENERGY_FURNACE_ITEM, lantern.below(2));
        Kit.place(player, CryCraftMod.WIND_CRYSTAL_LANTERN_ITEM, lantern);
        // One stack floats 5 blocks east, inside the pull range. The other floats 12 blocks east,
        // outside it.
        ItemEntity near = Kit.floating(lantern.getX() + 5.5, 64.5, lantern.getZ() + 0.5, new ItemStack(Items.DIAMOND, 3));
        ItemEntity far = Kit.floating(lantern.getX() + 12.5, 64.5, lantern.getZ() + 0.5, new ItemStack(Items.EMERALD));
        Kit.tick(40);
        assertTrue(near.isRemoved(), "pulled in and handed over");
        EnergyFurnaceBlockEntity furnace = (EnergyFurnaceBlockEntity) level.getBlockEntity(lantern.below(2));
        // The whole stack of 3 diamonds must land in the furnace's input slot.
        assertTrue(furnace.getItem(EnergyFurnaceBlockEntity.SLOT_INPUT).is(Items.DIAMOND));
        assertEquals(3, furnace.getItem(EnergyFurnaceBlockEntity.SLOT_INPUT).getCount());
        // An exact x match within 1e-9 shows the far drop never moved at all.
        assertEquals(lantern.getX() + 12.5, far.getX(), 1e-9, "out of range, not pulled");

        // Switched off, it pulls nothing.
        Kit.use(player, lantern);
        // A drop spawned at the same 5-block distance after switching off must stay exactly where
        // it was for 10 ticks.
        ItemEntity idle = Kit.floating(lantern.getX() + 5.5, 64.5, lantern.getZ() + 0.5, new ItemStack(Items.EMERALD));
        Kit.tick(10);
        assertEquals(lantern.getX() + 5.5, idle.getX(), 1e-9);
        Kit.clear(lantern.below(2), lantern);
    }

    @Test
    void overlappingWindLanternsLeaveEachDropToTheNearestOne() {
        // The two wind lanterns are only 6 blocks apart, so their pull ranges overlap.
        BlockPos west = Kit.pos(1320, 0), east = Kit.pos(1326, 0);
        ServerPlayer player = Kit.player(west);
        Kit.place(player, CryCraftMod.WIND_CRYSTAL_LANTERN_ITEM, west);
        Kit.place(player, CryCraftMod.WIND_CRYSTAL_LANTERN_ITEM, east);
        // At x = east - 1.5 the drop's centre is 2 blocks from the east lantern's centre and 4
        // from the west one's, so the east lantern is the nearer one.
        ItemEntity drop = Kit.floating(east.getX() - 1.5, 64.5, east.getZ() + 0.5, new ItemStack(Items.DIAMOND));
        // After a single tick, a positive x velocity proves the drop is being pulled toward the
        // nearer lantern.
        Kit.tick(1);
        assertTrue(drop.getDeltaMovement().x > 0, "pulled east, to the nearer lantern");
        Kit.tick(20);
        // The 1.35 limit allows one block plus a small margin around the lantern's centre, where
        // the drop settles.
        assertTrue(drop.position().distanceTo(Vec3.atCenterOf(east)) <= 1.0 + 0.35, "it comes to rest at the east lantern");
        // With the east lantern off, the west one takes over.
        Kit.use(player, east);
        // Once the east lantern is off, two ticks are enough for the west lantern to reverse the
        // drop's x velocity.
        Kit.tick(2);
        assertTrue(drop.getDeltaMovement().x < 0);
        drop.discard();
        Kit.clear(west, east);
    }

    @Test
    void voidLanternStopsEnemyTeleportsAndOnyxLanternKeepsBelongingsOverDeath() {
        ServerLevel level = Kit.level();
        BlockPos voidPos = Kit.pos(1350, 0), onyx = Kit.pos(1400, 0);
        ServerPlayer placer = Kit.player(voidPos);
        Kit.place(placer, CryCraftMod.VOID_CRYSTAL_LANTERN_ITEM, voidPos);
        Kit.place(placer, CryCraftMod.ONYX_CRYSTAL_LANTERN_ITEM, onyx);
        // The two endermen sit 10 blocks east of the void lantern, at 2 and 5 blocks up. The ward
        // must cancel the teleport of the lower one only, which marks the ward's vertical limit.
        LivingEntity enderman = Kit.spawn(EntityType.ENDERMAN, voidPos.offset(10, 2, 0));
        LivingEntity outside = Kit.spawn(EntityType.ENDERMAN, voidPos.offset(10, 5, 0));
        // Posting the teleport event directly tests the lantern's handler without waiting for an
        // enderman to try to teleport on its own.
        assertTrue(NeoForge.EVENT_BUS.post(new EntityTeleportEvent.EnderEntity(enderman)).isCanceled());
        assertFalse(NeoForge.EVENT_BUS.post(new EntityTeleportEvent.EnderEntity(outside)).isCanceled());
        Kit.use(placer, voidPos);
        assertFalse(NeoForge.EVENT_BUS.post(new EntityTeleportEvent.EnderEntity(enderman)).isCanceled(), "off: no ward");

        // The dying player stands 5 blocks from the onyx lantern. It holds 7 diamonds in slot 3
        // and has 12 levels, all of which must survive death.
        ServerPlayer dying = new ServerPlayer(Launcher.server(), level, "OnyxTester");
        dying.moveTo(onyx.getX() + 5.5, 60, onyx.getZ() + 0.5);
        level.addFreshEntity(dying);
        dying.getInventory().setItem(3, new ItemStack(Items.DIAMOND, 7));
        dying.experienceLevel = 12;
        dying.die(level.damageSources().magic());
        // Right after death the inventory is already empty and no item entities lie within 8
        // blocks. The belongings are held back rather than dropped.
        assertTrue(dying.getInventory().isEmpty());
        assertTrue(Kit.drops(onyx, 8).isEmpty(), "nothing spills");
        ServerPlayer respawned = new ServerPlayer(Launcher.server(), level, "OnyxTester");
        // A Clone event with wasDeath true stands for the respawn. The lantern must hand the kept
        // stack and the experience levels to the new player.
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, dying, true));
        assertEquals(7, respawned.getInventory().getItem(3).getCount());
        assertEquals(12, respawned.experienceLevel);

        List.of(enderman, outside, dying).forEach(Entity::discard);
        Kit.clear(voidPos, voidPos);
        Kit.clear(onyx, onyx);
    }

    @Test
    void silverLanternGuardsAgainstExplosionsWhileEnabledAndPlaced() {
        ServerLevel level = Kit.level();
        BlockPos lantern = Kit.pos(1450, 0);
        ServerPlayer player = Kit.player(lantern);
        Kit.place(player, CryCraftMod.SILVER_CRYSTAL_LANTERN_ITEM, lantern);
        // Forty ticks pass before the first blast so the freshly placed lantern is active.
        Kit.tick(40);
        LivingEntity mob = Kit.spawn(EntityType.ZOMBIE, lantern.offset(20, 0, 20));
        // With the lantern on, only the block 40 blocks east and the block 4 straight up remain.
        // The block at 3, -3, 3 is spared and the zombie 20 blocks away on both axes is removed
        // from the entity list.
        assertEquals(List.of(lantern.offset(40, 0, 0), lantern.offset(0, 4, 0)), detonate(lantern, mob), "blocks in the ring are spared");
        Kit.use(player, lantern);
        Kit.tick(40);
        // Four means all three blocks and the zombie are left in the lists, so nothing was spared.
        assertEquals(4, detonate(lantern, mob).size(), "switched off: nothing spared");
        Kit.use(player, lantern);
        Kit.tick(40);
        assertEquals(2, detonate(lantern, mob).size());
        Kit.clear(lantern, lantern);
        // Clearing the block must end the protection even though the lantern was on when it was
        // removed.
        assertEquals(4, detonate(lantern, mob).size(), "broken: nothing spared");
        mob.discard();
    }

    /** Blocks an explosion near the lantern would still destroy, after ExplosionEvent.Detonate (entities appended). */
    private static List<Object> detonate(BlockPos lantern, LivingEntity mob) {
        // Fresh lists are built for each call, so one detonation cannot affect the next. The
        // Detonate handlers remove spared entries from these lists in place, and copying them
        // afterwards reports what is still destroyed. The explosion is centred on the lantern's
        // corner with radius 4 and has a null source.
        ServerLevel level = Kit.level();
        List<BlockPos> blocks = new ArrayList<>(List.of(lantern.offset(40, 0, 0), lantern.offset(3, -3, 3), lantern.offset(0, 4, 0)));
        List<Entity> entities = new ArrayList<>(List.of(mob));
        Explosion explosion = new Explosion(level, null, lantern.getX(), lantern.getY(), lantern.getZ(), 4.0F, false,
                Explosion.BlockInteraction.DESTROY);
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, explosion, blocks, entities));
        List<Object> left = new ArrayList<>(blocks);
        left.addAll(entities);
        return left;
    }

    @Test
    void goldLanternCarriesItsOwnBlockEntityAndSwitches() {
        ServerLevel level = Kit.level();
        BlockPos lantern = Kit.pos(1490, 0);
        ServerPlayer player = Kit.player(lantern);
        Kit.place(player, CryCraftMod.GOLD_CRYSTAL_LANTERN_ITEM, lantern);
        // The gold lantern must get its own GoldCrystalLanternBlockEntity type, and it is enabled
        // as soon as it is placed.
        assertInstanceOf(GoldCrystalLanternBlockEntity.class, level.getBlockEntity(lantern));
        assertTrue(CrystalLanternBlock.isEnabled(level.getBlockState(lantern)));
        Kit.use(player, lantern);
        assertFalse(CrystalLanternBlock.isEnabled(level.getBlockState(lantern)));
        // Switching off changes only the block state. The block entity survives until the block
        // itself is cleared.
        assertNotNull(level.getBlockEntity(lantern));
        Kit.clear(lantern, lantern);
        assertEquals(null, level.getBlockEntity(lantern));
    }
}
