/*
 * JUnit tests that drop the mod's lingering fields and bolts into the shared test level, advance
 * it with EntityKit.tick and check health, motion, lifetime and bolt data. Each test spawns its
 * own zombies and entities at its own x coordinate, tens of blocks from the other tests, and
 * discards them at the end. Zombies start at the vanilla 20 health, so each expected value is 20
 * minus the damage the test traces. The projectile tests start the bolt two blocks short of the
 * zombie with an x speed of 1.5, so two ticks carry it 3 blocks, past the target.
 */
package com.caldario.crycraft.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.caldario.crycraft.CryCraftMod;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import launcher.Launcher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Lingering fields and bolts: light mote, wind cyclone, ember field, true flame, plasma orb/ball, imbuement strike. */
class FieldEntityTest {
    @BeforeAll
    static void boot() {
        // The returned level is not kept; each test reaches the same level again through
        // EntityKit.level().
        EntityKit.level();
    }

    @Test
    void lightMoteBurnsMobsButNotPlayersThenWinksOut() {
        Monster zombie = EntityKit.spawn(EntityType.ZOMBIE, 3000.5, 0.5);
        // A player two blocks on the far side of the mote, at the same range as the zombie, so the
        // full-health check compares a player and a mob at equal distance.
        var bystander = EntityKit.add(new net.minecraft.server.level.ServerPlayer(Launcher.server(), EntityKit.level(), "Bystander"), 3004.5, 64, 0.5);
        LightMoteEntity mote = EntityKit.add(new LightMoteEntity(EntityKit.level(), new Vec3(3002.5, 64, 0.5), null), 3002.5, 64, 0.5);
        EntityKit.tick(10);
        // (5 + 20 * 0.05) / 2 = 3 per burn, every 10 ticks
        assertEquals(17.0F, zombie.getHealth(), 0.01F);
        assertEquals(bystander.getMaxHealth(), bystander.getHealth());
        // The player is discarded before the long wait, so the mote's own lifetime alone decides
        // when it disappears.
        bystander.discard();
        // 160 ticks in all (10 + 150); by then the mote must be gone.
        EntityKit.tick(150);
        assertTrue(mote.isRemoved());
        EntityKit.discard(zombie);
    }

    @Test
    void windCyclonePullsMobsAndItemsAndHurtsOnlyNonPlayers() {
        Monster zombie = EntityKit.spawn(EntityType.ZOMBIE, 3040.5, 0.5);
        ItemEntity loose = EntityKit.add(new ItemEntity(EntityKit.level(), 3036.5, 64, 0.5, new ItemStack(Items.DIAMOND)), 3036.5, 64, 0.5);
        WindCycloneEntity cyclone = EntityKit.add(new WindCycloneEntity(EntityKit.level(), new Vec3(3038.5, 64, 0.5), Launcher.player()), 3038.5, 64, 0.5);
        // One direct tick of the cyclone. The zombie sits 2 blocks east of the eye and the diamond
        // 2 blocks west, so a pull toward the eye shows as negative x motion on the zombie and
        // positive x motion on the item.
        cyclone.tick();
        assertTrue(zombie.getDeltaMovement().x < 0, "mob pulled toward the eye");
        assertTrue(loose.getDeltaMovement().x > 0, "item swept toward the eye");
        EntityKit.tick(9);
        // After the direct tick and nine world ticks the zombie is at 15, so 5 damage has landed.
        assertEquals(15.0F, zombie.getHealth(), 0.01F);
        assertSame(Launcher.player(), zombie.getKillCredit(), "the caster is credited while online");
        // By 170 ticks after placement the cyclone has expired and been removed.
        EntityKit.tick(160);
        assertTrue(cyclone.isRemoved());
        EntityKit.discard(zombie, loose);
    }

    @Test
    void emberFieldBurnsEveryTwentyTicksAndSetsFire() {
        Monster zombie = EntityKit.spawn(EntityType.ZOMBIE, 3080.5, 0.5);
        EmberFieldEntity field = EntityKit.add(new EmberFieldEntity(EntityKit.level(), new Vec3(3082.5, 64, 0.5), null), 3082.5, 64, 0.5);
        // Through 19 ticks the field has not burned yet; the first burn comes on the 20th tick,
        // not on placement.
        EntityKit.tick(19);
        assertEquals(20.0F, zombie.getHealth(), 0.01F);
        EntityKit.tick(1);
        assertEquals(9.0F, zombie.getHealth(), 0.01F); // 10 + 5% of 20
        // The same burn also leaves the zombie alight.
        assertTrue(zombie.getRemainingFireTicks() > 0);
        EntityKit.discard(zombie, field);
    }

    @Test
    void trueFlameBurstsOnHitAndLeavesAnEmberField() {
        Monster zombie = EntityKit.spawn(EntityType.ZOMBIE, 3120.5, 0.5);
        TrueFlameProjectileEntity flame = new TrueFlameProjectileEntity(EntityKit.level(), Launcher.player());
        EntityKit.add(flame, 3118.5, 64.9, 0.5);
        flame.setDeltaMovement(new Vec3(1.5, 0, 0));
        EntityKit.tick(2);
        assertTrue(flame.isRemoved());
        assertTrue(zombie.getHealth() < 20.0F);
        // The hit must leave at least one ember field within 4 blocks of the zombie; the same
        // query then discards them, so none outlive the test.
        assertFalse(EntityKit.level().getEntitiesOfClass(EmberFieldEntity.class, zombie.getBoundingBox().inflate(4)).isEmpty());
        EntityKit.level().getEntitiesOfClass(EmberFieldEntity.class, zombie.getBoundingBox().inflate(4)).forEach(e -> e.discard());
        EntityKit.discard(zombie);
    }

    @Test
    void plasmaOrbOpensABallThatStrikesAndDrawsBolts() {
        Monster zombie = EntityKit.spawn(EntityType.ZOMBIE, 3160.5, 0.5);
        PlasmaOrbEntity orb = new PlasmaOrbEntity(EntityKit.level(), Launcher.player());
        EntityKit.add(orb, 3158.5, 64.9, 0.5);
        orb.setDeltaMovement(new Vec3(1.5, 0, 0));
        EntityKit.tick(2);
        assertTrue(orb.isRemoved());
        // get(0) throws if the orb opened no ball within 6 blocks of the zombie.
        PlasmaBallEntity ball = EntityKit.level().getEntitiesOfClass(PlasmaBallEntity.class, zombie.getBoundingBox().inflate(6)).get(0);
        EntityKit.tick(20);
        assertEquals(5.0F, zombie.getHealth(), 0.01F); // 14 + 5% of 20
        // bolts() is a compound of bolt slots. Slot s0 starts at the ball's own x and has a
        // positive length.
        CompoundTag slot = ball.bolts().getCompound("s0");
        assertEquals(ball.getX(), slot.getDouble("x"), 1e-6);
        assertTrue(slot.getDouble("len") > 0);
        EntityKit.tick(5); // the strike came on the ball's 20th tick, this is its 26th
        assertFalse(ball.bolts().isEmpty());
        // One tick later, on the ball's 27th tick, every slot is gone.
        EntityKit.tick(1);
        assertTrue(ball.bolts().isEmpty(), "bolt slots cleared 7 ticks after the strike");
        EntityKit.discard(zombie, ball);
    }

    @Test
    void aPlasmaBallStrikesAtMostFiveMobsAtOnce() {
        List<Monster> zombies = new java.util.ArrayList<>();
        // Six zombies in a row from x 3180.5 to 3185.5 at z 4.5, one more than the number the ball
        // may strike.
        for (int i = 0; i < 6; i++) zombies.add(EntityKit.spawn(EntityType.ZOMBIE, 3180.5 + i, 4.5));
        // The ball is placed directly with a null owner at y 66, so no orb is needed.
        PlasmaBallEntity ball = EntityKit.add(new PlasmaBallEntity(EntityKit.level(), new Vec3(3182.5, 66, 0.5), null), 3182.5, 66, 0.5);
        EntityKit.tick(20);
        assertEquals(5, zombies.stream().filter(z -> z.getHealth() < 20).count());
        assertEquals(5, ball.bolts().size(), "one bolt slot per target");
        zombies.forEach(Monster::discard);
        ball.discard();
    }

    @Test
    void imbuementStrikeHoldsOneBoltForTenTicks() {
        ImbuementStrikeEntity strike = new ImbuementStrikeEntity(EntityKit.level(), new Vec3(3200, 70, 0), new Vec3(3200, 64, 0));
        EntityKit.add(strike, 3200, 70, 0);
        // Read straight after placement, before any tick. The bolt from y 70 down to y 64 is 6
        // long, and its dy of -1 points straight down.
        assertEquals(6.0, strike.bolts().getCompound("s0").getDouble("len"), 1e-6);
        assertEquals(-1.0, strike.bolts().getCompound("s0").getDouble("dy"), 1e-6);
        // Still present after 9 ticks, and removed on the 10th.
        EntityKit.tick(9);
        assertFalse(strike.isRemoved());
        EntityKit.tick(1);
        assertTrue(strike.isRemoved());
    }
}
