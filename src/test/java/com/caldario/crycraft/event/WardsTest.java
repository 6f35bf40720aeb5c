package com.caldario.crycraft.event;

import static org.junit.jupiter.api.Assertions.*;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.block.entity.CrystalExchangeBlockEntity;
import com.caldario.crycraft.item.CrystalGrade;
import com.caldario.crycraft.item.FrostbiteItem;
import java.util.ArrayList;
import java.util.List;
import launcher.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Exchange quick trade, frostbite parry, invisible blade, lantern wards, lava walker, reverse burn. */
class WardsTest {
    @BeforeAll
    static void boot() {
        E.level();
    }

    @AfterEach
    void reset() {
        E.reset();
    }

    @Test
    void sneakClickingATierFiveExchangeSellsTheHeldCrystalAtOnce() {
        ServerPlayer player = E.playerAt(4700.5, 0.5);
        BlockPos pos = new BlockPos(4701, 64, 0);
        E.level().setBlockAndUpdate(pos, CryCraftMod.CRYSTAL_EXCHANGE.get().defaultBlockState());
        CrystalExchangeBlockEntity exchange = (CrystalExchangeBlockEntity) E.level().getBlockEntity(pos);
        exchange.setFamily("ruby");
        exchange.setTrades(100_000);
        assertEquals(5, exchange.tier());
        ItemStack rubies = CrystalGrade.stackOf(CryCraftMod.RUBY.get(), CrystalGrade.PRISTINE);
        rubies.setCount(2);
        E.hold(InteractionHand.MAIN_HAND, rubies);
        player.setShiftKeyDown(true);
        var click = E.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos));
        assertTrue(click.isCanceled());
        assertEquals(1, rubies.getCount());
        var inv = player.getInventory();
        assertEquals(10, java.util.stream.IntStream.range(0, inv.getContainerSize()).map(i -> inv.getItem(i).is(Items.EMERALD) ? inv.getItem(i).getCount() : 0).sum());
        assertTrue(E.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos.above(5))).isCanceled(),
                "clicks in the next two ticks are swallowed");
        E.tick(3);
        E.hold(InteractionHand.MAIN_HAND, new ItemStack(CryCraftMod.PEARL_CRYSTAL.get()));
        assertFalse(E.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos)).isCanceled(),
                "another family's crystal is not bought");
        exchange.setTrades(0);
        E.hold(InteractionHand.MAIN_HAND, rubies);
        assertFalse(E.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos)).isCanceled());
        E.level().removeBlock(pos, false);
    }

    @Test
    void frostbiteParryHalvesAHitInsideItsWindowOnly() {
        ServerPlayer player = E.playerAt(4740.5, 0.5);
        ItemStack frost = new ItemStack(CryCraftMod.FROSTBITE.get());
        E.hold(InteractionHand.MAIN_HAND, frost);
        CryCraftMod.FROSTBITE.get().use(E.level(), player, InteractionHand.MAIN_HAND);
        player.hurt(E.level().damageSources().magic(), 8);
        assertEquals(player.getMaxHealth() - 4, player.getHealth(), 0.01F);
        assertFalse(FrostbiteItem.windowOpen(frost, E.level().getGameTime()), "the parry closes the window");
        player.invulnerableTime = 0;
        player.hurt(E.level().damageSources().magic(), 8);
        assertEquals(player.getMaxHealth() - 12, player.getHealth(), 0.01F);
    }

    @Test
    void invisibleBladeGamblesOnNormalHitsAndMendsItselfEverySecond() {
        ServerPlayer player = E.playerAt(4780.5, 0.5);
        ItemStack blade = new ItemStack(CryCraftMod.INVISIBLE_BLADE.get());
        blade.setDamageValue(5);
        E.hold(InteractionHand.MAIN_HAND, blade);
        Monster zombie = E.tough(E.spawn(EntityType.ZOMBIE, 4782.5, 0.5), 10_000);
        int bonus = 0;
        for (int i = 0; i < 100; i++) {
            float before = zombie.getHealth();
            zombie.invulnerableTime = 0;
            zombie.hurt(E.level().damageSources().playerAttack(player), 2);
            float dealt = before - zombie.getHealth();
            assertTrue(dealt == 2.0F || dealt == 6.5F, "dealt " + dealt);
            if (dealt > 2) bonus++;
        }
        assertTrue(bonus > 30 && bonus < 70, "about half: " + bonus);
        E.tick(20);
        assertEquals(4, blade.getDamageValue());
        zombie.discard();
    }

    @Test
    void voidLanternStopsEnemyTeleportsAndOnyxLanternKeepsTheDeadsBelongings() {
        var level = E.level();
        level.setBlockAndUpdate(new BlockPos(4820, 64, 0), CryCraftMod.VOID_CRYSTAL_LANTERN.get().defaultBlockState());
        Monster enderman = E.spawn(EntityType.ENDERMAN, 4830.5, 0.5);
        assertTrue(E.post(new EntityTeleportEvent.EnderEntity(enderman)).isCanceled());
        enderman.moveTo(4870.5, 64, 0.5);
        assertFalse(E.post(new EntityTeleportEvent.EnderEntity(enderman)).isCanceled());
        enderman.discard();

        level.setBlockAndUpdate(new BlockPos(4860, 64, 0), CryCraftMod.ONYX_CRYSTAL_LANTERN.get().defaultBlockState());
        ServerPlayer keeper = new ServerPlayer(Launcher.server(), level, "Keeper");
        keeper.moveTo(4862.5, 64, 0.5);
        level.addFreshEntity(keeper);
        keeper.getInventory().setItem(3, new ItemStack(Items.DIAMOND, 7));
        keeper.experienceLevel = 12;
        keeper.hurt(level.damageSources().magic(), 1000);
        assertTrue(keeper.getInventory().isEmpty());
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, keeper.getBoundingBox().inflate(3)).isEmpty(), "nothing dropped");
        ServerPlayer respawned = new ServerPlayer(Launcher.server(), level, "Keeper");
        E.post(new PlayerEvent.Clone(respawned, keeper, true));
        assertEquals(7, respawned.getInventory().getItem(3).getCount());
        assertEquals(12, respawned.experienceLevel);

        ServerPlayer quitter = new ServerPlayer(Launcher.server(), level, "Quitter");
        quitter.moveTo(4862.5, 64, 4.5);
        level.addFreshEntity(quitter);
        quitter.getInventory().setItem(0, new ItemStack(Items.EMERALD, 3));
        quitter.hurt(level.damageSources().magic(), 1000);
        E.post(new PlayerEvent.PlayerLoggedOutEvent(quitter));
        List<ItemEntity> dropped = level.getEntitiesOfClass(ItemEntity.class, quitter.getBoundingBox().inflate(3));
        assertEquals(1, dropped.size(), "leaving before respawn drops the kept items");
        assertTrue(dropped.get(0).getItem().is(Items.EMERALD));
        dropped.forEach(ItemEntity::discard);
        keeper.discard();
        quitter.discard();
        level.removeBlock(new BlockPos(4820, 64, 0), false);
        level.removeBlock(new BlockPos(4860, 64, 0), false);
    }

    @Test
    void emberBootsHardenLavaUnderfootForFiveSeconds() {
        var level = E.level();
        ServerPlayer player = E.playerAt(4900.5, 0.5);
        List<BlockPos> lava = new ArrayList<>();
        for (int dx = -4; dx <= 4; dx++) {
            BlockPos pos = new BlockPos(4900 + dx, 64, 0);
            level.setBlockAndUpdate(pos, Blocks.LAVA.defaultBlockState());
            lava.add(pos);
        }
        player.setPos(4900.5, 64.2, 0.5);
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(CryCraftMod.EMBER_BOOTS.get()));
        E.tick(1);
        assertTrue(level.getBlockState(new BlockPos(4903, 64, 0)).is(Blocks.MAGMA_BLOCK));
        assertTrue(level.getBlockState(new BlockPos(4904, 64, 0)).is(Blocks.LAVA), "radius 3");
        assertEquals(65.0, player.getY(), 1e-9, "lifted onto the foothold");
        player.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        E.tick(100);
        assertTrue(level.getBlockState(new BlockPos(4903, 64, 0)).is(Blocks.LAVA), "back to lava");
        lava.forEach(p -> level.removeBlock(p, false));
    }

    @Test
    void reverseBurnTurnsFireDamageIntoALittleHealingOncePerSecond() {
        ServerPlayer player = E.playerAt(4940.5, 0.5);
        player.setHealth(10);
        player.addEffect(new MobEffectInstance(CryCraftMod.REVERSE_BURN_EFFECT, 400));
        assertFalse(player.hurt(E.level().damageSources().onFire(), 4));
        assertEquals(11.0F, player.getHealth());
        assertFalse(player.hurt(E.level().damageSources().onFire(), 4));
        assertEquals(11.0F, player.getHealth(), "only once in 20 ticks");
        E.tick(20);
        player.hurt(E.level().damageSources().onFire(), 0.5F);
        assertEquals(11.5F, player.getHealth());
        assertTrue(player.hurt(E.level().damageSources().magic(), 1));
    }

    @Test
    void nearAnOnyxLanternTheAmuletStillSavesItsBearerWithBelongingsInPlace() {
        var level = E.level();
        level.setBlockAndUpdate(new BlockPos(4860, 64, 30), CryCraftMod.ONYX_CRYSTAL_LANTERN.get().defaultBlockState());
        ServerPlayer bearer = new ServerPlayer(Launcher.server(), level, "Bearer");
        bearer.moveTo(4862.5, 64, 30.5);
        level.addFreshEntity(bearer);
        bearer.getInventory().setItem(0, new ItemStack(CryCraftMod.ANCIENT_CROSS_AMULET.get()));
        bearer.getInventory().setItem(1, new ItemStack(Items.DIAMOND, 2));
        bearer.hurt(level.damageSources().magic(), 1000);
        assertEquals(1.0F, bearer.getHealth(), "the last stand wins over the lantern's keeping");
        assertTrue(bearer.getInventory().getItem(1).is(Items.DIAMOND), "nothing was taken into keeping");
        E.post(new PlayerEvent.PlayerLoggedOutEvent(bearer));
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, bearer.getBoundingBox().inflate(3)).isEmpty(), "and nothing is held to drop");
        bearer.discard();
        level.removeBlock(new BlockPos(4860, 64, 30), false);
    }
}
