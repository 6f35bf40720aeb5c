/*
 * JUnit tests for thrown prism tridents: drift copies made by the copy helper, and a plain throw.
 * copy sets the drift mode and turns off gravity, adds the entity at y 65 and only then sets its
 * motion, so a copy flies level unless it steers. The first test checks that two nearly identical
 * copies split between two targets and deal 10 each. The second checks that a plain throw deals 8
 * and stays in the world, and that an idle copy lasts 200 ticks.
 */
package com.caldario.crycraft.entity;

import static org.junit.jupiter.api.Assertions.*;

import launcher.Launcher;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Prism trident copies: drift copies home with target claims, strike a flat 10 (PrismTridentDamage), expire. */
class PrismTridentTest {
    @BeforeAll
    static void boot() {
        EntityKit.level();
    }

    private static PrismTridentEntity copy(double x, double z, Vec3 motion) {
        PrismTridentEntity t = new PrismTridentEntity(EntityKit.level(), Launcher.player());
        t.setCopy(PrismTridentEntity.COPY_DRIFT);
        t.setNoGravity(true);
        EntityKit.add(t, x, 65, z);
        t.setDeltaMovement(motion);
        return t;
    }

    @Test
    void driftCopiesHomeOnSeparateTargetsStrikeForTenAndVanish() {
        Monster left = EntityKit.spawn(EntityType.ZOMBIE, 3968.5, -4.5);
        Monster right = EntityKit.spawn(EntityType.ZOMBIE, 3968.5, 5.5);
        // The two copies start only 0.1 apart on z with the same motion, so only target claiming
        // can send them to different zombies, each 5 blocks to one side.
        PrismTridentEntity a = copy(3960.5, 0.5, new Vec3(0.8, 0, 0));
        PrismTridentEntity b = copy(3960.5, 0.6, new Vec3(0.8, 0, 0));
        // Thirty ticks at 0.8 a tick allow up to 24 blocks of travel, far past the 8-block gap to
        // the zombies' x.
        EntityKit.tick(30);
        assertTrue(a.isRemoved() && b.isRemoved(), "copies are gone after their first hit");
        assertEquals(10.0F, left.getHealth(), 0.01F, "flat 10 from PrismTridentDamage");
        assertEquals(10.0F, right.getHealth(), 0.01F, "the second copy took the unclaimed target");
        EntityKit.discard(left, right);
    }

    @Test
    void plainThrowKeepsTridentDamageAndCopiesExpireAfterTwoHundredTicks() {
        Monster zombie = EntityKit.spawn(EntityType.ZOMBIE, 3990.5, 0.5);
        PrismTridentEntity plain = new PrismTridentEntity(EntityKit.level(), Launcher.player());
        // Two blocks from the zombie at 1.5 a tick; the single tick run next is enough for the
        // hit.
        EntityKit.add(plain, 3988.5, 64.9, 0.5);
        plain.setDeltaMovement(new Vec3(1.5, 0, 0));
        EntityKit.tick(1);
        assertEquals(12.0F, zombie.getHealth(), 0.01F, "a plain throw keeps the trident's 8");
        // Unlike a copy, the plain trident is not removed after its hit.
        assertFalse(plain.isRemoved());
        // A motionless copy 30 blocks off on z; it must survive 199 ticks and be removed on the
        // 200th.
        PrismTridentEntity lost = copy(3990.5, 30.5, new Vec3(0, 0, 0));
        EntityKit.tick(199);
        assertFalse(lost.isRemoved());
        EntityKit.tick(1);
        assertTrue(lost.isRemoved());
        EntityKit.discard(zombie, plain);
    }
}
