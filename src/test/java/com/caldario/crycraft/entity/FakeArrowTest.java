/*
 * Shoots fake arrows of each kind from the shared player at zombies and stone floors set up
 * through EntityKit, running whole server ticks, and checks the damage, effects and leftovers.
 * Each test works on its own stretch of x, so entities from one test stay out of reach of the
 * others. Health checks count down from a zombie's vanilla 20 health.
 */
package com.caldario.crycraft.entity;

import static org.junit.jupiter.api.Assertions.*;

import launcher.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Fake arrows by kind: light (damage, glow, mote), rift gap (pierces once each), cyclone, wind homing, own side. */
class FakeArrowTest {
    @BeforeAll
    static void boot() {
        EntityKit.level();
    }

    /**
     * Places the arrow at z 0.5, the line the zombies stand on in most tests, then gives it its
     * motion.
     */
    private static FakeArrowEntity shoot(FakeArrowEntity arrow, double x, double y, Vec3 motion) {
        EntityKit.add(arrow, x, y, 0.5);
        arrow.setDeltaMovement(motion);
        return arrow;
    }

    @Test
    void lightArrowDealsFixedDamageGlowsAndLeavesAMote() {
        Monster zombie = EntityKit.spawn(EntityType.ZOMBIE, 3600.5, 0.5);
        // Starting 2 blocks short and moving 1.5 a tick, the arrow hits within one tick; 20 − 8 =
        // 12 damage.
        FakeArrowEntity arrow = shoot(new LightArrowEntity(EntityKit.level(), Launcher.player(), new ItemStack(Items.ARROW)), 3598.5, 64.9, new Vec3(1.5, 0, 0));
        EntityKit.tick(1);
        assertTrue(arrow.isRemoved());
        assertEquals(8.0F, zombie.getHealth(), 0.01F);
        assertTrue(zombie.hasEffect(MobEffects.GLOWING));
        // get(0) throws if no mote is found near the zombie, so this line also checks that a mote
        // exists.
        LightMoteEntity mote = EntityKit.level().getEntitiesOfClass(LightMoteEntity.class, zombie.getBoundingBox().inflate(3)).get(0);
        EntityKit.discard(zombie, mote);
    }

    @Test
    void riftGapArrowPiercesEachMobOnceAndExpiresInFlight() {
        // The zombies stand 1 and 4 blocks ahead, and the arrow covers 3 blocks a tick.
        Monster first = EntityKit.spawn(EntityType.ZOMBIE, 3639.5, 0.5); // near the start of its first 3-block step
        Monster second = EntityKit.spawn(EntityType.ZOMBIE, 3642.5, 0.5);
        FakeArrowEntity arrow = new FakeArrowEntity(EntityKit.level(), Launcher.player(), new ItemStack(Items.ARROW));
        arrow.setKind(FakeArrowEntity.KIND_GAP);
        arrow.setRift(true);
        arrow.setNoGravity(true);
        arrow.setBaseDamage(2.0);
        shoot(arrow, 3638.5, 64.9, new Vec3(3.0, 0, 0));
        EntityKit.tick(6);
        // Damage is ceil(3 × 2) = 6, so 20 − 6 = 14, and it lands only once in 6 ticks.
        assertEquals(14.0F, first.getHealth(), 0.01F); // ceil(3 x 2), once
        assertEquals(14.0F, second.getHealth(), 0.01F);
        assertFalse(arrow.isRemoved());
        // 6 + 56 = 62 flying ticks, past the 60-tick limit.
        EntityKit.tick(56);
        assertTrue(arrow.isRemoved(), "no-gravity arrows are gone after 60 flying ticks");
        EntityKit.discard(first, second);
    }

    @Test
    void cycloneArrowOpensACycloneWhereItLands() {
        // Stone at y 63; the arrow drops 1.5 a tick from y 65 and lands within two ticks.
        EntityKit.level().setBlockAndUpdate(new BlockPos(3680, 63, 0), Blocks.STONE.defaultBlockState());
        FakeArrowEntity arrow = new FakeArrowEntity(EntityKit.level(), Launcher.player(), new ItemStack(Items.ARROW));
        arrow.setKind(FakeArrowEntity.KIND_CYCLONE);
        shoot(arrow, 3680.5, 65, new Vec3(0, -1.5, 0));
        EntityKit.tick(2);
        assertTrue(arrow.isRemoved());
        // The cyclone is searched for around the removed arrow's last bounding box.
        WindCycloneEntity cyclone = EntityKit.level().getEntitiesOfClass(WindCycloneEntity.class, arrow.getBoundingBox().inflate(3)).get(0);
        assertEquals(64.5, cyclone.getY(), 0.01);
        cyclone.discard();
    }

    @Test
    void windArrowTurnsTowardAMobAhead() {
        // The zombie is 8 blocks ahead and 6 blocks to the side of the arrow's line, so hitting it
        // needs steering.
        Monster zombie = EntityKit.spawn(EntityType.ZOMBIE, 3720.5, 6.5);
        FakeArrowEntity arrow = new FakeArrowEntity(EntityKit.level(), Launcher.player(), new ItemStack(Items.ARROW));
        arrow.setKind(FakeArrowEntity.KIND_WIND);
        arrow.setNoGravity(true);
        shoot(arrow, 3712.5, 65, new Vec3(1.0, 0, 0));
        EntityKit.tick(1);
        assertTrue(arrow.getDeltaMovement().z > 0.1, "steered toward the zombie");
        EntityKit.tick(20);
        // After 21 ticks the zombie is at 8, the same 12 damage as the light arrow.
        assertEquals(8.0F, zombie.getHealth(), 0.01F);

        EntityKit.discard(zombie);
    }

    @Test
    void prismArrowsStrikeLikeArrowsAndVanishWhileHeliumArrowsStickInBlocks() {
        Monster zombie = EntityKit.spawn(EntityType.ZOMBIE, 3760.5, 0.5);
        FakeArrowEntity prism = new FakeArrowEntity(EntityKit.level(), Launcher.player(), new ItemStack(Items.ARROW));
        prism.setBaseDamage(2.0);
        shoot(prism, 3758.5, 64.9, new Vec3(1.5, 0, 0));
        EntityKit.tick(1);
        // Default kind with speed 1.5 and base 2 gives ceil(3) = 3 damage, leaving 17.
        assertEquals(17.0F, zombie.getHealth(), 0.01F, "ceil(speed x base damage)");
        assertTrue(prism.isRemoved());
        // Both arrows fall onto this one block, since x 3764.3 still lies over it.
        EntityKit.level().setBlockAndUpdate(new BlockPos(3764, 63, 0), Blocks.STONE.defaultBlockState());
        FakeArrowEntity helium = new FakeArrowEntity(EntityKit.level(), Launcher.player(), new ItemStack(Items.ARROW));
        helium.setKind(FakeArrowEntity.KIND_HELIUM);
        shoot(helium, 3764.5, 65, new Vec3(0, -1.5, 0));
        FakeArrowEntity gap = new FakeArrowEntity(EntityKit.level(), Launcher.player(), new ItemStack(Items.ARROW));
        gap.setKind(FakeArrowEntity.KIND_GAP);
        shoot(gap, 3764.3, 65, new Vec3(0, -1.5, 0));
        EntityKit.tick(2);
        assertFalse(helium.isRemoved(), "a helium arrow stays where it lands");
        assertTrue(gap.isRemoved());
        EntityKit.discard(zombie, helium);
    }
}
