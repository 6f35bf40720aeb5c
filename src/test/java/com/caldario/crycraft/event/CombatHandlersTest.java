/*
 * Drives the combat and respawn handlers on the booted server level through player damage, entity
 * ticking and the clone event. Each test works at its own x coordinate so its entities and drops
 * stay apart from other tests'. EventKit.reset after each test restores the shared player's
 * position, inventory, effects and persistent data, but spawned mobs must be discarded by the test
 * itself.
 */
package com.caldario.crycraft.event;

import static org.junit.jupiter.api.Assertions.*;

import com.caldario.crycraft.CryCraftMod;
import launcher.Launcher;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Blood claw, fake projectile cleanup, kept data on respawn. */
class CombatHandlersTest {
    @BeforeAll
    static void boot() {
        // Called only for its side effect of booting the server and level before any test runs.
        EventKit.level();
    }

    @AfterEach
    void reset() {
        EventKit.reset();
    }

    @Test
    void bloodClawStrikesHarderFromBehindAndDrinksPartOfTheBlow() {
        // The player stands at z -0.5 while the first zombie is placed at z 0.5, so the player is
        // behind it.
        ServerPlayer player = EventKit.playerAt(4100.5, -0.5);
        EventKit.hold(InteractionHand.MAIN_HAND, new ItemStack(CryCraftMod.BLOOD_CLAW.get()));
        player.setHealth(10);
        Monster back = EventKit.tough(EventKit.spawn(EntityType.ZOMBIE, 4100.5, 0.5), 100); // faces +z, away from the player
        back.hurt(EventKit.level().damageSources().playerAttack(player), 4);
        // A 4-point hit from behind takes 6 health: 100 down to 94.
        assertEquals(94.0F, back.getHealth(), 0.01F);
        // The wielder heals 60% of the boosted blow: 10 + 6 × 0.6 = 13.6.
        assertEquals(10 + 6 * 0.6F, player.getHealth(), 0.01F);
        // Placed at z -1.5, one block on the other side of the player.
        Monster front = EventKit.tough(EventKit.spawn(EntityType.ZOMBIE, 4100.5, -1.5), 100); // faces +z, toward the player
        front.hurt(EventKit.level().damageSources().playerAttack(player), 4);
        // From the front the hit stays at 4, and the heal is 30% of it: 13.6 + 1.2 = 14.8.
        assertEquals(96.0F, front.getHealth(), 0.01F);
        assertEquals(10 + 6 * 0.6F + 4 * 0.3F, player.getHealth(), 0.01F);
        EventKit.hold(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // This zombie is also in front of the player's back-attack position, so its plain 4-point
        // loss shows the bonus comes from the claw.
        Monster bare = EventKit.tough(EventKit.spawn(EntityType.ZOMBIE, 4102.5, 0.5), 100);
        bare.hurt(EventKit.level().damageSources().playerAttack(player), 4);
        assertEquals(96.0F, bare.getHealth(), 0.01F);
        // Discarded by hand because reset restores only the player, not spawned mobs.
        back.discard();
        front.discard();
        bare.discard();
    }

    @Test
    void markedFakeArrowsCannotBePickedUpAndVanishAfterTwoHundredTicks() {
        Arrow arrow = EntityType.ARROW.create(EventKit.level());
        arrow.setNoGravity(true);
        arrow.moveTo(4180.5, 200, 0.5);
        EventKit.level().addFreshEntity(arrow);
        // Pickup is set to ALLOWED first so the next assertion shows markFake changing it.
        arrow.pickup = AbstractArrow.Pickup.ALLOWED;
        FakeProjectileCleanup.markFake(arrow);
        assertEquals(AbstractArrow.Pickup.DISALLOWED, arrow.pickup);
        EventKit.tick(199);
        // Still present after 199 ticks and removed on the 200th, pinning the lifetime to exactly
        // 200 ticks.
        assertFalse(arrow.isRemoved());
        EventKit.tick(1);
        assertTrue(arrow.isRemoved());
    }

    @Test
    void gamblingAndPhotoBuyerDataSurviveRespawn() {
        ServerPlayer old = new ServerPlayer(Launcher.server(), EventKit.level(), "Before");
        CompoundTag rounds = new CompoundTag();
        rounds.putInt("left", 3);
        // Three mod keys and one unrelated key are put on the dying player's persistent data.
        old.getPersistentData().put("crycraft_gambling_rounds", rounds);
        old.getPersistentData().put("crycraft_photo_buyer_groups", new CompoundTag());
        old.getPersistentData().put("crycraft_custom_photo_buyer_trades", new CompoundTag());
        old.getPersistentData().putInt("unrelated", 1);
        ServerPlayer fresh = new ServerPlayer(Launcher.server(), EventKit.level(), "After");
        // The third argument true marks the clone as a respawn after death.
        EventKit.post(new PlayerEvent.Clone(fresh, old, true));
        CompoundTag kept = fresh.getPersistentData();
        assertEquals(3, kept.getCompound("crycraft_gambling_rounds").getInt("left"));
        assertTrue(kept.contains("crycraft_photo_buyer_groups") && kept.contains("crycraft_custom_photo_buyer_trades"));
        // Only the listed mod keys are carried over; the unrelated key is dropped.
        assertFalse(kept.contains("unrelated"));
        // Changing the old compound after the clone must leave the new player's value at 3.
        rounds.putInt("left", 0);
        assertEquals(3, kept.getCompound("crycraft_gambling_rounds").getInt("left"), "a copy, not the same compound");
    }
}
