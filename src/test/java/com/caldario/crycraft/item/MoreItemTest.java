/*
 * Exercises more utility items through the same ItemKit steps: a fresh player at its own x, a held
 * item, use or sneak-use, then ticks of the shared level and a clear-up. Entities an action spawns
 * are caught with ItemKit.joined, and chat feedback is read through ItemKit.said as translation
 * keys, so checks depend on message order. Blocks placed for a test are removed at its end, so
 * later tests see an empty world.
 */
package com.caldario.crycraft.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.block.SummoningBeaconBlockEntity;
import com.caldario.crycraft.entity.FriendlyWarden;
import com.caldario.crycraft.entity.HifumiPaintingEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** More utility items: horn, painting, realm tool, trials, lens, refraction. */
class MoreItemTest {

    /**
     * A plain use summons exactly one friendly warden and refuses a second; a sneak use switches
     * to Noise Cancel, removes that warden and applies blindness, darkness and the Noise Cancel
     * effect.
     */
    @Test
    void sculkHornSummonsAFriendlyWardenOrCancelsNoise() {
        ServerPlayer player = ItemKit.player(2300, 0);
        ItemKit.hold(player, CryCraftMod.WARDEN_CALL);
        List<Warden> wardens = ItemKit.joined(Warden.class, () -> ItemKit.use(player));
        assertEquals(1, wardens.size());
        Warden warden = wardens.get(0);
        assertTrue(FriendlyWarden.isFriendly(warden));
        assertFalse(ItemKit.use(player).getResult().consumesAction()); // one warden at a time

        ItemKit.sneakUse(player); // Noise Cancel still sends the warden away
        assertTrue(warden.isRemoved());
        assertTrue(NoiseCancel.active(player));
        assertTrue(player.hasEffect(MobEffects.BLINDNESS) && player.hasEffect(MobEffects.DARKNESS));
        assertTrue(player.hasEffect(CryCraftMod.NOISE_CANCEL_EFFECT));
        assertFalse(ItemKit.sneakUse(player).getResult().consumesAction()); // and keeps its own cooldown
        ItemKit.clear(2300);
    }

    @Test
    void hifumiPaintingHangsTheLargestVariantTheWallHolds() {
        ServerPlayer player = ItemKit.player(2320, 0);
        // Two paintings are held so the count can show that only the wall hang used one.
        ItemStack paintings = ItemKit.hold(player, InteractionHand.MAIN_HAND, new ItemStack(CryCraftMod.HIFUMI_PAINTING.get(), 2));
        ServerLevel level = ItemKit.level();
        // A stone wall 7 wide and 5 tall at z 5 gives the big variant room, while the lone block
        // at 2326 leaves space only for the small one.
        for (int x = 2317; x <= 2323; x++) {
            for (int y = 63; y <= 67; y++) {
                level.setBlock(new BlockPos(x, y, 5), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        BlockPos lone = new BlockPos(2326, 64, 5);
        level.setBlock(lone, Blocks.STONE.defaultBlockState(), 3);
        // A click on the top face is refused; the same block clicked on its north face hangs the
        // painting.
        assertFalse(paintings.getItem().useOn(UtilityItemTest.clickOn(player, InteractionHand.MAIN_HAND,
                new BlockPos(2320, 64, 5), Direction.UP)).consumesAction()); // floors take none
        List<HifumiPaintingEntity> hung = ItemKit.joined(HifumiPaintingEntity.class, () -> paintings.getItem().useOn(
                UtilityItemTest.clickOn(player, InteractionHand.MAIN_HAND, new BlockPos(2320, 64, 5), Direction.NORTH)));
        assertEquals(1, hung.size());
        assertEquals("crycraft:hifumi", hung.get(0).getVariant().unwrapKey().get().location().toString());
        assertEquals(1, paintings.getCount());
        hung = ItemKit.joined(HifumiPaintingEntity.class, () -> paintings.getItem().useOn(
                UtilityItemTest.clickOn(player, InteractionHand.MAIN_HAND, lone, Direction.NORTH)));
        assertEquals("crycraft:hifumi_small", hung.get(0).getVariant().unwrapKey().get().location().toString());
        // The cleanup runs on to x 2326 so the lone block goes too.
        for (int x = 2317; x <= 2326; x++) {
            for (int y = 63; y <= 67; y++) {
                level.removeBlock(new BlockPos(x, y, 5), false);
            }
        }
        ItemKit.clear(2320);
    }

    /**
     * Each reply is read by its position in the player's messages: none first, then left once the
     * beacon holds a realm crystal, then due at position 3, after the sneak use and a tick.
     */
    @Test
    void realmResponseToolReadsAndRewindsTheNearestBeacon() {
        ServerPlayer player = ItemKit.player(2340, 0);
        ItemKit.hold(player, CryCraftMod.REALM_TEST);
        ItemKit.use(player);
        assertTrue(ItemKit.said(player).get(0).startsWith("item.crycraft.realm_response_test_tool.none"));
        ServerLevel level = ItemKit.level();
        BlockPos pos = new BlockPos(2343, 64, 3);
        level.setBlock(pos, CryCraftMod.SUMMONING_BEACON.get().defaultBlockState(), 3);
        SummoningBeaconBlockEntity beacon = (SummoningBeaconBlockEntity) level.getBlockEntity(pos);
        beacon.setItem(SummoningBeaconBlockEntity.SLOT_CRYSTAL, new ItemStack(CryCraftMod.REALM_CRYSTAL.get()));
        // Two ticks pass before the beacon reports the installed crystal.
        ItemKit.ticks(2); // seen by the beacon's tick, then by the block update it sends
        assertTrue(beacon.isRealmCrystalInstalled());
        ItemKit.use(player);
        assertTrue(ItemKit.said(player).get(1).startsWith("item.crycraft.realm_response_test_tool.left"), ItemKit.said(player).toString());
        ItemKit.sneakUse(player);
        ItemKit.ticks(1);
        ItemKit.use(player);
        assertTrue(ItemKit.said(player).get(3).startsWith("item.crycraft.realm_response_test_tool.due"), ItemKit.said(player).toString());
        level.removeBlock(pos, false);
        ItemKit.clear(2340);
    }

    /**
     * Seeds the trial's counters, then checks that only a staff teleport raises VOID_TELEPORT and
     * that a kill raises VOID_AFTER.
     */
    @Test
    void voidTrialCountsAStaffTeleportAndAKillAfterItThenFinishes() {
        ServerPlayer player = ItemKit.player(2360, 0);
        ItemStack trial = new ItemStack(CryCraftMod.TRIAL_VOID.get());
        // The trial is kept in inventory slot 5, not in the hand, so counting works from anywhere
        // in the inventory.
        player.getInventory().setItem(5, trial);
        Trials.count(trial, TrialTask.VOID_PHOTO, 1);
        Trials.count(trial, TrialTask.VOID_TELEPORT, 2);
        Trials.count(trial, TrialTask.VOID_AFTER, 18);
        ItemStack staff = ItemKit.hold(player, CryCraftMod.MEMORY_STAFF);
        ItemKit.sneakUse(player);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        ItemKit.ticks(1);
        // Moving 10 blocks with an empty hand leaves the teleport count at 2; using the staff
        // afterwards raises it to 3.
        player.teleportTo(2370.5, 64.0, 0.5); // a long move without the staff: no teleport task
        ItemKit.ticks(1);
        assertEquals(2, Trials.progress(trial, TrialTask.VOID_TELEPORT));
        ItemKit.hold(player, InteractionHand.MAIN_HAND, staff);
        ItemKit.use(player);
        ItemKit.ticks(1);
        assertEquals(3, Trials.progress(trial, TrialTask.VOID_TELEPORT));
        assertFalse(Trials.isFinished(trial, TrialKind.VOID));

        ItemKit.kill(player, 2362.5, 2.5);
        assertEquals(19, Trials.progress(trial, TrialTask.VOID_AFTER));
        // A count of 0 changes nothing, so the next kill, one past 19, is what finishes the trial
        // and marks it announced.
        Trials.count(trial, TrialTask.VOID_AFTER, 0); // nothing counts for nothing
        ItemKit.kill(player, 2362.5, 2.5);
        assertTrue(Trials.isFinished(trial, TrialKind.VOID));
        assertTrue(ItemData.get(trial).getBoolean(Trials.TAG_ANNOUNCED));
        assertEquals(new ItemStack(CryCraftMod.EXOTIC_REFRACTION.get()).getItem(), TrialKind.VOID.treasure().getItem());
        ItemKit.clear(2360);
    }

    @Test
    void crystalDetectionLensStartsTheDetectionEffect() {
        ServerPlayer player = ItemKit.player(2390, 0);
        ItemKit.hold(player, CryCraftMod.CRYSTAL_DETECTION_LENS);
        // A gold crystal block is placed nearby before use; a use that succeeds starts the effect
        // and the lens cooldown, and a plain lens has radius 16.
        ItemKit.level().setBlock(new BlockPos(2392, 64, 4), CryCraftMod.GOLD_CRYSTAL_BLOCK.get().defaultBlockState(), 3);
        assertTrue(ItemKit.use(player).getResult().consumesAction());
        assertTrue(player.hasEffect(CryCraftMod.DETECTION_EFFECT));
        assertTrue(player.getCooldowns().isOnCooldown(CryCraftMod.CRYSTAL_DETECTION_LENS.get()));
        assertEquals(16, CrystalDetectionLensItem.radiusOf(new ItemStack(CryCraftMod.CRYSTAL_DETECTION_LENS.get())));
        ItemKit.level().removeBlock(new BlockPos(2392, 64, 4), false);
        ItemKit.clear(2390);
    }

    @Test
    void noiseCancelMarksAMovingMobAndStrikesItOnce() {
        ServerPlayer player = ItemKit.player(2540, 0);
        ItemKit.hold(player, CryCraftMod.WARDEN_CALL);
        // Both zombies start at 100 health, as the still one's final reading shows.
        Mob still = WeaponTest.toughZombie(2536.5, 6.5, 0.0F);
        Mob walker = WeaponTest.toughZombie(2544.5, 6.5, 0.0F);
        ItemKit.sneakUse(player);
        // Each tick, the still zombie's motion is zeroed and the walker is pushed 0.2 along +Z,
        // for 12 ticks of Noise Cancel.
        for (int i = 0; i < 12; i++) {
            still.setDeltaMovement(Vec3.ZERO);
            walker.setDeltaMovement(new Vec3(0.0, 0.0, 0.2));
            ItemKit.ticks(1);
        }
        // The walker takes 25 damage, 20 plus 5 % of its 100 health, exactly once over the 12
        // ticks.
        assertEquals(75.0F, walker.getHealth(), 0.01F); // 20 + 5 % of 100, once
        assertEquals(100.0F, still.getHealth(), 0.01F); // a still mob makes no noise
        ItemKit.clear(2540);
    }

    @Test
    void refractionItemsFoldOutTwoProjectionsAndRecallThem() {
        ServerPlayer player = ItemKit.player(2560, 0);
        ItemStack shade = ItemKit.hold(player, CryCraftMod.SOUL_SHADE);
        List<com.caldario.crycraft.entity.CrystalProjectionEntity> folded =
                ItemKit.joined(com.caldario.crycraft.entity.CrystalProjectionEntity.class, () -> ItemKit.use(player));
        // Soul Shade folds out two low-tier projections owned by the player, and an immediate
        // second use is refused.
        assertEquals(2, folded.size());
        assertTrue(folded.stream().allMatch(p -> p.isOwnedBy(player) && p.isLowTier()));
        assertFalse(ItemKit.use(player).getResult().consumesAction()); // still syncing
        // Ten inventory ticks with the item selected, then 8 level ticks, let the projections
        // finish; a further use then fails with the limit message.
        for (int i = 0; i < 10; i++) {
            shade.getItem().inventoryTick(shade, player.level(), player, 0, true);
        }
        ItemKit.ticks(8);
        assertFalse(ItemKit.use(player).getResult().consumesAction()); // two out already
        assertTrue(ItemKit.said(player).get(ItemKit.said(player).size() - 1).endsWith(".chat.limit []"));
        // A sneak use recalls them; after 40 ticks both are gone, and another recall finds nothing
        // to act on.
        assertTrue(ItemKit.sneakUse(player).getResult().consumesAction());
        ItemKit.ticks(40);
        assertTrue(folded.stream().allMatch(p -> p.isRemoved()), "collapsed");
        assertFalse(ItemKit.sneakUse(player).getResult().consumesAction()); // none left to recall

        ServerPlayer analyst = ItemKit.player(2565, 0);
        // Exotic Refraction's projections are never low tier.
        ItemKit.hold(analyst, CryCraftMod.EXOTIC_REFRACTION);
        assertTrue(ItemKit.joined(com.caldario.crycraft.entity.CrystalProjectionEntity.class, () -> ItemKit.use(analyst))
                .stream().noneMatch(p -> p.isLowTier()));
        ItemKit.clear(2560);
    }
}
