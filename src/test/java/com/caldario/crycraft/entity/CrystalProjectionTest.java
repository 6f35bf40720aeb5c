/*
 * Folds crystal projections out beside a player and checks how they behave: they copy the owner's
 * health and effects, follow the owner, fight a tough zombie and show a cue on an action's first
 * tick. Further tests cover the end of a low-tier projection's lifetime, removal once the owner is
 * gone, arrows that meet their owner, damage credited to the owner, and a save and load. Most
 * tests borrow the shared Launcher.player() and move it to their own x through ownerAt. After each
 * test, restore moves that player back, heals it and clears its effects, so no state leaks between
 * tests. Ticks either run the whole server through EntityKit.tick or only the projection through
 * tick().
 */
package com.caldario.crycraft.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.caldario.crycraft.CryCraftMod;
import java.util.ArrayList;
import java.util.List;
import launcher.Launcher;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The crystal projection: mirrors its owner, fights prey with alternating actions that open with their cue, collapses. */
class CrystalProjectionTest {
    /**
     * Boots the launcher once for the class through EntityKit.level.
     */
    @BeforeAll
    static void boot() {
        EntityKit.level();
    }

    /**
     * Where the shared player stood before ownerAt moved it; it stays null until some test calls
     * ownerAt.
     */
    private Vec3 home;

    /**
     * Records the position before moving, then puts the player at y 64, z 0.5 with yaw 0, which
     * the offsets below treat as facing +z.
     */
    private ServerPlayer ownerAt(double x) {
        ServerPlayer player = Launcher.player();
        home = player.position();
        player.moveTo(x, 64, 0.5, 0, 0);
        return player;
    }

    @AfterEach
    void restore() {
        ServerPlayer player = Launcher.player();
        // The player is moved back only once a home has been recorded, but its health and effects
        // are always reset.
        if (home != null) player.moveTo(home.x, home.y, home.z, 0, 0);
        player.setHealth(player.getMaxHealth());
        player.removeAllEffects();
    }

    private static CrystalProjectionEntity foldOut(net.minecraft.world.entity.player.Player owner, int side, boolean low) {
        CrystalProjectionEntity p = CryCraftMod.CRYSTAL_PROJECTION.get().create(EntityKit.level());
        // foldOut runs before the projection joins the level, so it is placed relative to the
        // owner before it is added.
        p.foldOut(owner, side, low);
        EntityKit.level().addFreshEntity(p);
        return p;
    }

    @Test
    void projectionMirrorsHealthEffectsAndStandsBesideTheOwner() {
        ServerPlayer owner = ownerAt(3800.5);
        owner.setHealth(15);
        owner.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 400, 1));
        CrystalProjectionEntity p = foldOut(owner, -1, false);
        // 1.8 to the side, 1.4 in front (owner faces +z), 1 up
        assertEquals(new Vec3(3800.5 - 1.8, 65, 0.5 + 1.4).distanceTo(p.position()), 0.0, 1e-6);
        // One server tick is enough for the projection to copy the owner's 15 health and the speed
        // amplifier of 1.
        EntityKit.tick(1);
        assertEquals(15.0F, p.getHealth());
        assertEquals(1, p.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
        owner.removeAllEffects();
        // The owner moves 3 blocks, so after one tick x should be 3798.7 + 3 × 0.12 = 3799.06, and
        // the cleared speed effect must be gone as well.
        owner.moveTo(3803.5, 64, 0.5, 0, 0);
        EntityKit.tick(1);
        assertFalse(p.hasEffect(MobEffects.MOVEMENT_SPEED));
        assertEquals(3800.5 - 1.8 + 3 * 0.12, p.getX(), 1e-6, "closes 12% of the gap per tick");
        assertTrue(p.isInvulnerableTo(EntityKit.level().damageSources().magic()));
        p.discard();
    }

    @Test
    void projectionFightsPreyWithActionsThatNeverRepeatBackToBack() {
        ServerPlayer owner = ownerAt(3840.5);
        // The zombie stands 8 blocks along z with 1000 health, so it survives four action lengths
        // and can be checked for damage.
        Monster zombie = EntityKit.tough(EntityKit.spawn(EntityType.ZOMBIE, 3840.5, 8.5), 1000);
        CrystalProjectionEntity p = foldOut(owner, 1, false);
        List<PhantomActions.Action> used = new ArrayList<>();
        // An action is recorded on the tick it starts, when its progress is 0; over four action
        // lengths at least three starts are expected, none equal to the one before and none low.
        for (int i = 0; i < 4 * PhantomActions.ACTION_TICKS; i++) {
            EntityKit.tick(1);
            if (p.action() != null && p.actionProgress() == 0) used.add(p.action()); // the tick an action begins
        }
        assertTrue(used.size() >= 3, "actions: " + used);
        for (int i = 1; i < used.size(); i++) {
            assertNotEquals(used.get(i - 1), used.get(i), "actions: " + used);
            assertFalse(used.get(i).isLow());
        }
        assertTrue(zombie.getHealth() < 1000, "the prey was hurt by " + used);
        EntityKit.discard(zombie, p);
        // Removes every non-player entity within 30 blocks of the zombie, so anything the fight
        // left behind cannot reach later tests.
        EntityKit.level().getEntitiesOfClass(net.minecraft.world.entity.Entity.class, zombie.getBoundingBox().inflate(30),
                e -> !(e instanceof net.minecraft.world.entity.player.Player)).forEach(e -> e.discard());
    }

    @Test
    void anActionPlaysItsCueOnItsFirstTick() {
        // A player of its own, so its received-particle list reflects only this test; it is placed
        // at x 7200.5, away from the others.
        ServerPlayer owner = new ServerPlayer(Launcher.server(), EntityKit.level(), "CueOwner");
        EntityKit.add(owner, 7200.5, 64, 0.5);
        Monster zombie = EntityKit.spawn(EntityType.ZOMBIE, 7200.5, 6.5);
        CrystalProjectionEntity p = foldOut(owner, 1, false);
        boolean begun = false;
        // The list is cleared before each projection tick, so when the loop stops it holds only
        // the particles of the tick on which an action began; up to 5 ticks are tried.
        for (int i = 0; i < 5 && !begun; i++) {
            owner.getReceivedParticles().clear();
            p.tick();
            begun = p.action() != null;
        }
        assertTrue(begun, "no action began");
        assertTrue(owner.getReceivedParticles().stream().anyMatch(o -> o.getType() == ParticleTypes.REVERSE_PORTAL));
        EntityKit.discard(p, zombie, owner);
    }

    @Test
    void lowTierCollapsesAfterItsLifetimeAndAnyProjectionVanishesWithoutItsOwner() {
        ServerPlayer owner = ownerAt(3880.5);
        CrystalProjectionEntity low = foldOut(owner, 1, true);
        assertTrue(low.isLowTier() && !low.isPowered());
        // The projection must still stand after LOW_LIFETIME_TICKS - 1 ticks and be removed on the
        // next one.
        for (int i = 0; i < CrystalProjectionEntity.LOW_LIFETIME_TICKS - 1; i++) low.tick();
        assertFalse(low.isRemoved());
        low.tick();
        assertTrue(low.isRemoved());

        // The ghost is never added to the level, yet the orphan survives a tick while the ghost
        // exists and is removed on the first tick after the ghost is discarded.
        ServerPlayer ghost = new ServerPlayer(Launcher.server(), EntityKit.level(), "Ghost");
        ghost.moveTo(3880.5, 64, 8.5);
        CrystalProjectionEntity orphan = foldOut(ghost, -1, false);
        orphan.tick();
        assertFalse(orphan.isRemoved());
        ghost.discard();
        orphan.tick();
        assertTrue(orphan.isRemoved());
    }

    @Test
    void ownerSideArrowsAndCreditedDamageFollowTheProjectionsOwner() {
        ServerPlayer owner = ownerAt(3920.5);
        CrystalProjectionEntity p = foldOut(owner, 1, false);
        // An arrow the projection looses that runs into its owner is discarded harmlessly.
        FakeArrowEntity arrow = new FakeArrowEntity(EntityKit.level(), p, new ItemStack(Items.ARROW));
        EntityKit.add(arrow, 3920.5, 70, 0.5);
        arrow.setNoGravity(true);
        arrow.setDeltaMovement(new Vec3(0, -2, 0));
        EntityKit.tick(3);
        assertTrue(arrow.isRemoved());
        assertEquals(owner.getMaxHealth(), owner.getHealth());
        // Damage a projection deals is credited to its owner.
        var source = CreditedDamage.source(EntityKit.level(), net.minecraft.world.damagesource.DamageTypes.MOB_ATTACK, p, p);
        assertSame(owner, source.getEntity());
        assertSame(p, source.getDirectEntity());
        assertSame(p, CreditedDamage.source(EntityKit.level(), net.minecraft.world.damagesource.DamageTypes.MOB_ATTACK, p, null).getDirectEntity());
        assertNull(CreditedDamage.source(EntityKit.level(), net.minecraft.world.damagesource.DamageTypes.MOB_ATTACK, p, null).getEntity());
        p.discard();
    }

    @Test
    void aSavedProjectionComesBackWithItsOwnerLifeAndTier() {
        ServerPlayer owner = ownerAt(3960.5);
        CrystalProjectionEntity low = foldOut(owner, -1, true);
        // 100 of the lifetime ticks are spent before saving, so the lifetime has to survive the
        // round trip.
        for (int i = 0; i < 100; i++) low.tick();
        CrystalProjectionEntity loaded = CryCraftMod.CRYSTAL_PROJECTION.get().create(EntityKit.level());
        loaded.load(low.saveWithoutId(new net.minecraft.nbt.CompoundTag()));
        low.discard();
        assertTrue(loaded.isOwnedBy(owner));
        // The side -1 fold-out reads back as pair index 0.
        assertEquals(0, loaded.pairIndex());
        assertTrue(loaded.isLowTier(), "a low-tier projection stays low tier");
        EntityKit.add(loaded, 3960.5, 65, 0.5);
        // 100 ticks before saving plus LOW_LIFETIME_TICKS - 101 after loading leaves it one tick
        // short, so it must collapse on the next tick.
        for (int i = 0; i < CrystalProjectionEntity.LOW_LIFETIME_TICKS - 101; i++) loaded.tick();
        assertFalse(loaded.isRemoved());
        loaded.tick();
        assertTrue(loaded.isRemoved(), "and collapses when its 600 ticks are spent");
    }
}
