/*
 * JUnit tests for thrown and struck entities: the resonance core, lightning capsule, void space
 * bomb, crystal lightning bolt, Hifumi painting and the immune item it drops. Each test places its
 * entities at its own x, advances the shared level with EntityKit.tick or a direct tick() call,
 * and then checks health, removal, block states, stored items or shown message keys. The painting
 * and void bomb tests change shared state (creative mode, a game rule, an inventory slot) and set
 * it back before finishing. Tough zombies with raised health let the tests add up several hits
 * without the target dying.
 */
package com.caldario.crycraft.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.item.VoidBlackHoleInventory;
import launcher.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityInvulnerabilityCheckEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Resonance core, lightning capsule, void space bomb, crystal lightning, Hifumi painting and immune items. */
class ThrownEntityTest {
    @BeforeAll
    static void boot() {
        EntityKit.level();
    }

    @Test
    void resonanceCoreHoldsItsTargetFrozenThenBurningThenFlashes() {
        // A zombie with 100 health, so the whole hold's damage fits without killing it.
        Monster zombie = EntityKit.tough(EntityKit.spawn(EntityType.ZOMBIE, 3300.5, 0.5), 100);
        ResonanceCoreEntity core = new ResonanceCoreEntity(EntityKit.level(), Launcher.player());
        EntityKit.add(core, 3298.5, 64.9, 0.5);
        // Two blocks short of the zombie at 1.5 a tick, so the core reaches it within the two
        // ticks run.
        core.setDeltaMovement(new Vec3(1.5, 0, 0));
        EntityKit.tick(2);
        assertEquals(92.0F, zombie.getHealth(), 0.01F); // the opening lightning and the first beat
        // The hold also sets 200 ticks of freezing on the target.
        assertEquals(200, zombie.getTicksFrozen());
        assertFalse(core.isRemoved());
        // 60 ticks into the hold the target has been set on fire.
        EntityKit.tick(60);
        assertTrue(zombie.isOnFire(), "ignited at the turn of the hold");
        EntityKit.tick(60);
        assertTrue(core.isRemoved());
        // opening 5, six 3-damage beats, closing 10
        assertEquals(100 - 5 - 18 - 10, zombie.getHealth(), 2.01F);
        assertTrue(zombie.getLastHurtByMob() == Launcher.player(), "damage credited to the thrower");
        EntityKit.discard(zombie);
    }

    @Test
    void resonanceCoreSparksOutOnABlockAndSparesItsThrower() {
        ResonanceCoreEntity core = new ResonanceCoreEntity(EntityKit.level(), Launcher.player());
        // Stone just below the core's start, so the downward throw strikes a block within two
        // ticks.
        EntityKit.level().setBlockAndUpdate(new BlockPos(3340, 63, 0), Blocks.STONE.defaultBlockState());
        EntityKit.add(core, 3340.5, 64.5, 0.5);
        core.setDeltaMovement(new Vec3(0, -1, 0));
        EntityKit.tick(2);
        assertTrue(core.isRemoved());
        float before = Launcher.player().getHealth();
        ResonanceCoreEntity back = new ResonanceCoreEntity(EntityKit.level(), Launcher.player());
        // Thrown straight down from (0.5, 68.5, 0.5) at 1.5 a tick; after 3 ticks the core is gone
        // and its thrower's health is unchanged.
        EntityKit.add(back, 0.5, 68.5, 0.5);
        back.setNoGravity(true);
        back.setDeltaMovement(new Vec3(0, -1.5, 0));
        EntityKit.tick(3);
        assertTrue(back.isRemoved());
        assertEquals(before, Launcher.player().getHealth());
        // Built from coordinates with no thrower, at y 200 with gravity off and no motion set, so
        // it has nothing to hit.
        ResonanceCoreEntity stray = new ResonanceCoreEntity(EntityKit.level(), 3340.5, 200, 0.5);
        stray.setNoGravity(true);
        EntityKit.add(stray, 3340.5, 200, 0.5);
        // Present after 101 ticks, and removed by the 102nd.
        EntityKit.tick(101);
        assertFalse(stray.isRemoved());
        EntityKit.tick(1);
        assertTrue(stray.isRemoved(), "a core that never holds is gone after 100 ticks");
    }

    @Test
    void lightningCapsuleCallsARealBoltAtTheBlock() {
        EntityKit.level().setBlockAndUpdate(new BlockPos(3380, 63, 0), Blocks.STONE.defaultBlockState());
        LightningCapsuleEntity capsule = new LightningCapsuleEntity(EntityKit.level(), 3380.3, 64.5, 0.7);
        EntityKit.add(capsule, 3380.3, 64.5, 0.7);
        capsule.setDeltaMovement(new Vec3(0, -1, 0));
        // One direct tick, in which the capsule drops 1 onto the stone block at y 63.
        capsule.tick();
        assertTrue(capsule.isRemoved());
        LightningBolt bolt = EntityKit.level().getEntitiesOfClass(LightningBolt.class, capsule.getBoundingBox().inflate(3)).get(0);
        // The bolt lands at the centre of the block above the stone, (3380.5, 64, 0.5), not at the
        // capsule's own x 3380.3 and z 0.7.
        assertEquals(new Vec3(3380.5, 64, 0.5), bolt.position());
        bolt.discard();
    }

    @Test
    void voidBombSwallowsBlocksIntoTheBlackHoleOrWarnsWithoutOne() {
        var player = Launcher.player();
        // Two ruby crystal blocks side by side on x, both under the bomb's path.
        EntityKit.level().setBlockAndUpdate(new BlockPos(3420, 63, 0), CryCraftMod.RUBY_CRYSTAL_BLOCK.get().defaultBlockState());
        EntityKit.level().setBlockAndUpdate(new BlockPos(3421, 63, 0), CryCraftMod.RUBY_CRYSTAL_BLOCK.get().defaultBlockState());
        VoidSpaceBombEntity dud = new VoidSpaceBombEntity(EntityKit.level(), player);
        EntityKit.add(dud, 3420.5, 64.5, 0.5);
        dud.setDeltaMovement(new Vec3(0, -1, 0));
        // With no black hole item in the inventory, the bomb is spent, shows the no_black_hole
        // message and leaves the ruby block in place.
        dud.tick();
        assertTrue(dud.isRemoved());
        assertEquals("message.crycraft.void_bomb.no_black_hole", EntityKit.lastShownKey());
        assertFalse(EntityKit.level().getBlockState(new BlockPos(3420, 63, 0)).isAir());

        ItemStack hole = new ItemStack(CryCraftMod.VOID_BLACK_HOLE.get());
        // The black hole item is put in inventory slot 20, where the bomb must find it.
        player.getInventory().setItem(20, hole);
        Monster zombie = EntityKit.spawn(EntityType.ZOMBIE, 3423.5, 0.5);
        VoidSpaceBombEntity bomb = new VoidSpaceBombEntity(EntityKit.level(), player);
        EntityKit.add(bomb, 3420.5, 64.5, 0.5);
        bomb.setDeltaMovement(new Vec3(0, -1, 0));
        bomb.tick();
        // Both blocks go, the one struck and its neighbour to the east.
        assertTrue(EntityKit.level().getBlockState(new BlockPos(3420, 63, 0)).isAir());
        assertTrue(EntityKit.level().getBlockState(new BlockPos(3421, 63, 0)).isAir());
        // The contents are read back from the item stack now in slot 20.
        VoidBlackHoleInventory stored = new VoidBlackHoleInventory(player.getInventory().getItem(20), EntityKit.level().registryAccess());
        int rubies = 0;
        for (int i = 0; i < stored.getSlots(); i++) {
            if (stored.getStackInSlot(i).is(CryCraftMod.RUBY_CRYSTAL_BLOCK.get().asItem())) rubies += stored.getStackInSlot(i).getCount();
        }
        assertEquals(2, rubies, "one item per swallowed block");
        assertEquals("message.crycraft.void_bomb.stored", EntityKit.lastShownKey());
        assertTrue(zombie.getHealth() < 20.0F);
        // Slot 20 is emptied so the black hole does not carry over into later tests.
        player.getInventory().setItem(20, ItemStack.EMPTY);
        EntityKit.discard(zombie);
    }

    @Test
    void crystalLightningKeepsItsColourAndHoldsFrozenThenFades() {
        CrystalLightningBolt bolt = CryCraftMod.CRYSTAL_LIGHTNING_ENTITY.get().create(EntityKit.level());
        // Stored as 0x12AB34FF; getColour returns 0xAB34FF, the low 24 bits, so the top byte is
        // dropped.
        bolt.setColour(0x12AB34FF);
        bolt.setVisualOnly(true);
        bolt.beginFreeze();
        EntityKit.add(bolt, 3460.5, 64, 0.5);
        assertEquals(0xAB34FF, bolt.getColour());
        // After 63 ticks the bolt is still present at full grip 1.0; 15 ticks later grip is about
        // half, and 20 after that the bolt is gone.
        EntityKit.tick(3 + 60);
        assertFalse(bolt.isRemoved());
        assertEquals(1.0F, bolt.grip());
        EntityKit.tick(15);
        assertEquals(0.5F, bolt.grip(), 0.05F);
        EntityKit.tick(20);
        assertTrue(bolt.isRemoved());
    }

    @Test
    void hifumiPaintingShrugsOffBlastsAndDropsAnImmuneItem() {
        HifumiPaintingEntity painting = CryCraftMod.HIFUMI_PAINTING_ENTITY.get().create(EntityKit.level());
        EntityKit.add(painting, 3500.5, 65, 0.5);
        var sources = EntityKit.level().damageSources();
        // An explosion is refused: hurt returns false and the painting stays.
        assertFalse(painting.hurt(sources.explosion(null, null), 5));
        assertFalse(painting.isRemoved());
        var player = Launcher.player();
        // Creative building is on only around this one hit, so removal without a drop is tested
        // and later hits come from a player who is not in creative.
        player.getAbilities().instabuild = true;
        painting.hurt(sources.playerAttack(player), 1);
        player.getAbilities().instabuild = false;
        assertTrue(painting.isRemoved());
        assertTrue(EntityKit.level().getEntitiesOfClass(ItemEntity.class, painting.getBoundingBox().inflate(2)).isEmpty(), "no item for creative");

        HifumiPaintingEntity second = CryCraftMod.HIFUMI_PAINTING_ENTITY.get().create(EntityKit.level());
        EntityKit.add(second, 3504.5, 65, 0.5);
        second.hurt(sources.playerAttack(player), 1);
        // get(0) throws if the survival hit dropped no immune item.
        ImmuneItemEntity drop = EntityKit.level().getEntitiesOfClass(ImmuneItemEntity.class, second.getBoundingBox().inflate(2)).get(0);
        assertTrue(drop.getItem().is(CryCraftMod.HIFUMI_PAINTING.get()));
        // Lightning and fire are refused outright, while magic damage is accepted and removes the
        // item.
        assertFalse(drop.hurt(sources.source(DamageTypes.LIGHTNING_BOLT), 100));
        assertFalse(drop.hurt(sources.onFire(), 100));
        assertFalse(drop.isRemoved());
        assertTrue(drop.hurt(sources.magic(), 100));
        assertTrue(drop.isRemoved());

        // Entity drops are turned off for the third painting; the rule is set back before the
        // assertion, so a failing check cannot leave it off.
        EntityKit.level().getGameRules().getRule(GameRules.RULE_DOENTITYDROPS).set(false);
        HifumiPaintingEntity third = CryCraftMod.HIFUMI_PAINTING_ENTITY.get().create(EntityKit.level());
        EntityKit.add(third, 3508.5, 65, 0.5);
        third.hurt(sources.playerAttack(player), 1);
        EntityKit.level().getGameRules().getRule(GameRules.RULE_DOENTITYDROPS).set(true);
        assertTrue(EntityKit.level().getEntitiesOfClass(ItemEntity.class, third.getBoundingBox().inflate(2)).isEmpty());
    }

    @Test
    void immuneItemWardsTurnAsideWardedSourcesOnTheInvulnerabilityCheck() {
        // Neither item entity is added to the level. The event is posted for each directly, and
        // only the ImmuneItemEntity turns aside the explosion, while magic gets through.
        ImmuneItemEntity item = new ImmuneItemEntity(EntityKit.level(), 3540.5, 64, 0.5, new ItemStack(CryCraftMod.HIFUMI_PAINTING.get()));
        var sources = EntityKit.level().damageSources();
        assertTrue(NeoForge.EVENT_BUS.post(new EntityInvulnerabilityCheckEvent(item, sources.explosion(null, null), false)).isInvulnerable());
        assertFalse(NeoForge.EVENT_BUS.post(new EntityInvulnerabilityCheckEvent(item, sources.magic(), false)).isInvulnerable());
        ItemEntity plain = new ItemEntity(EntityKit.level(), 3540.5, 64, 0.5, new ItemStack(CryCraftMod.HIFUMI_PAINTING.get()));
        assertFalse(NeoForge.EVENT_BUS.post(new EntityInvulnerabilityCheckEvent(plain, sources.explosion(null, null), false)).isInvulnerable());
    }
}
