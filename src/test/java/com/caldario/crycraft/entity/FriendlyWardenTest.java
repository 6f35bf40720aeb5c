/*
 * JUnit tests that blow the mod's horn item to summon a warden beside the shared test player, then
 * check its hunting, following, darkness removal, damage rules, drops and recall. Each test first
 * calls ownerAt, which saves the player's position in the home field and moves them to that test's
 * own x. The @AfterEach method puts the player back there and clears sneaking, the held item,
 * effects and the CryNoiseUntil tag, so the next test starts from a player who can blow the horn
 * again. blowHorn both summons the warden and returns it, and the tests follow that warden.
 */
package com.caldario.crycraft.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.caldario.crycraft.CryCraftMod;
import java.util.ArrayList;
import java.util.List;
import launcher.Launcher;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The friendly warden blown from the sculk horn: follows, hunts monsters, obeys damage rules, is recalled. */
class FriendlyWardenTest {
    @BeforeAll
    static void boot() {
        EntityKit.level();
    }

    /**
     * Set only by ownerAt and read by restore, so a test that skips ownerAt leaves restore with a
     * null or stale value.
     */
    private Vec3 home;

    private ServerPlayer ownerAt(double x) {
        ServerPlayer player = Launcher.player();
        home = player.position();
        player.moveTo(x, 64, 0.5, 0, 0);
        return player;
    }

    @AfterEach
    void restore() {
        ServerPlayer player = Launcher.player();
        player.moveTo(home.x, home.y, home.z, 0, 0);
        player.setShiftKeyDown(false);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.removeAllEffects();
        player.getPersistentData().remove("CryNoiseUntil");
        player.getCooldowns().addCooldown(CryCraftMod.WARDEN_CALL.get(), 0); // the horn rests no more
    }

    private static Warden blowHorn(ServerPlayer player) {
        Item horn = CryCraftMod.WARDEN_CALL.get();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(horn));
        horn.use(EntityKit.level(), player, InteractionHand.MAIN_HAND);
        // The first warden within 3 blocks of the player is taken as the summoned one; get(0)
        // throws if none appeared.
        return EntityKit.level().getEntitiesOfClass(Warden.class, player.getBoundingBox().inflate(3)).get(0);
    }

    @Test
    void wardenRoarsOnceHuntsTheNearestMonsterFollowsAndLiftsDarknessUntilItsTimeIsUp() {
        ServerPlayer owner = ownerAt(4040.5);
        Warden warden = blowHorn(owner);
        assertTrue(FriendlyWarden.isFriendly(warden));
        assertSame(owner, FriendlyWarden.ownerOf(warden));
        // A zombie 20 blocks off on z, the only monster placed near the owner.
        Monster zombie = EntityKit.spawn(EntityType.ZOMBIE, 4040.5, 20.5);
        EntityKit.tick(1);
        assertSame(zombie, warden.getTarget());
        // Darkness is added after summoning, and one tick later it must already be gone.
        owner.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 200));
        EntityKit.tick(1);
        assertFalse(owner.hasEffect(MobEffects.DARKNESS));
        EntityKit.tick(135); // the emerging is over: one roar at the summoner
        EntityKit.tick(1);
        assertFalse(warden.getBrain().hasMemoryValue(MemoryModuleType.ROAR_TARGET), "roars only once");
        assertTrue(warden.getPersistentData().getBoolean("CryWardenRoared"));
        // Moved 50 blocks east of the owner; a single tick must bring it back to within 3 blocks.
        warden.moveTo(4090.5, 64, 0.5);
        EntityKit.tick(1);
        assertTrue(warden.distanceTo(owner) < 3.0, "teleported back beside the owner");
        // 139 ticks have run so far (1 + 1 + 135 + 1 + 1), so this brings the count since
        // summoning to LIFETIME_TICKS + 1.
        EntityKit.tick(FriendlyWarden.LIFETIME_TICKS - 138);
        assertNull(warden.getTarget(), "dismissed when its time is up");
        assertFalse(warden.getBrain().hasMemoryValue(MemoryModuleType.DIG_COOLDOWN), "no longer held from digging back down");
        EntityKit.discard(zombie, warden);
    }

    @Test
    void wardenBlowsSpareNonMonstersHitHardFromAfarAndCreditTheOwner() {
        ServerPlayer owner = ownerAt(4140.5);
        Warden warden = blowHorn(owner);
        var sources = EntityKit.level().damageSources();
        float before = owner.getHealth();
        // hurt returns false and the owner's health is unchanged, so the warden's melee source
        // does nothing to its own owner.
        assertFalse(owner.hurt(sources.source(net.minecraft.world.damagesource.DamageTypes.MOB_ATTACK, warden), 10));
        assertEquals(before, owner.getHealth());

        // Ten blocks east of the owner with 100 health, so a 5-point hit that leaves 70 has been
        // raised to 30.
        Monster far = EntityKit.tough(EntityKit.spawn(EntityType.ZOMBIE, 4150.5, 0.5), 100);
        far.hurt(sources.source(net.minecraft.world.damagesource.DamageTypes.MOB_ATTACK, warden), 5);
        assertEquals(70.0F, far.getHealth(), 0.01F, "a hit from beyond 4 blocks lands for 30");
        assertSame(owner, far.getKillCredit(), "WardenKillCredit");

        Monster near = EntityKit.tough(EntityKit.spawn(EntityType.ZOMBIE, warden.getX() + 1, warden.getZ()), 1000);
        List<Float> landed = new ArrayList<>();
        // The expected list below has ten entries, so the loop matches it only while
        // BLOWS_PER_BOOM is 10.
        for (int i = 0; i < FriendlyWarden.BLOWS_PER_BOOM; i++) {
            float h = near.getHealth();
            // Zeroing invulnerableTime before each hit keeps vanilla's post-hurt immunity from
            // swallowing the next blow, so each pass measures exactly one blow.
            near.invulnerableTime = 0;
            near.hurt(sources.source(net.minecraft.world.damagesource.DamageTypes.MOB_ATTACK, warden), 5);
            landed.add(h - near.getHealth());
        }
        assertEquals(List.of(5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f, 0f), landed, "every 10th melee blow readies the boom instead");

        List<ItemEntity> drops = new ArrayList<>(List.of(new ItemEntity(EntityKit.level(), 0, 0, 0, new ItemStack(Items.DIAMOND))));
        // The event is posted by hand with one diamond in the drop list; a listener must empty the
        // list when the dying entity is a friendly warden.
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(warden, sources.magic(), drops));
        assertTrue(drops.isEmpty(), "a friendly warden drops nothing");
        EntityKit.discard(far, near, warden);
    }

    @Test
    void sneakBlowingRecallsTheWardenAndOneWithoutAnOwnerIsRemoved() {
        ServerPlayer owner = ownerAt(4240.5);
        Warden warden = blowHorn(owner);
        // A zero cooldown lets this second use through right after the summoning use.
        owner.getCooldowns().addCooldown(CryCraftMod.WARDEN_CALL.get(), 0);
        // Sneaking while blowing the horn takes the recall path instead of summoning.
        owner.setShiftKeyDown(true);
        CryCraftMod.WARDEN_CALL.get().use(EntityKit.level(), owner, InteractionHand.MAIN_HAND);
        assertTrue(warden.isRemoved(), "Noise Cancel sends the warden away");

        // Created but never added to the level, so the warden summoned for it has an owner who is
        // not online.
        ServerPlayer ghost = new ServerPlayer(Launcher.server(), EntityKit.level(), "Ghost");
        ghost.moveTo(4240.5, 64, 20.5);
        // Summoned through FriendlyWarden.summon directly rather than the horn; one tick later the
        // warden must be removed.
        FriendlyWarden.summon(EntityKit.level(), ghost);
        Warden stray = EntityKit.level().getEntitiesOfClass(Warden.class, ghost.getBoundingBox().inflate(3)).get(0);
        EntityKit.tick(1);
        assertTrue(stray.isRemoved(), "owner offline: removed");
    }
}
