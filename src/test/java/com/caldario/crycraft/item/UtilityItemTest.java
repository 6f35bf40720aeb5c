/*
 * Drives each utility item through the same calls the game makes: use and sneak-use through
 * ItemKit, useOn with a built block hit, capture packets sent through PacketDistributor, and
 * posted NeoForge pickup and player-tick events. Each test makes its players at its own x
 * coordinate, places the blocks it needs and clears that area at the end. The packet tests connect
 * the distributor to the test player and reconnect the launcher's player in a finally block. This
 * keeps later tests from sending as the wrong player if an assertion fails.
 */
package com.caldario.crycraft.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.block.EnergyFurnaceBlockEntity;
import com.caldario.crycraft.entity.LightningCapsuleEntity;
import com.caldario.crycraft.entity.ResonanceCoreEntity;
import com.caldario.crycraft.entity.VoidSpaceBombEntity;
import com.caldario.crycraft.network.CameraPhotoPacket;
import com.caldario.crycraft.network.CameraSiliconPacket;
import launcher.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** The utility items: use, use-on and the handlers that carry their jobs on. */
class UtilityItemTest {

    /**
     * Builds a use-on context aimed at the centre of the block on the given face, with the hit
     * marked as outside the block, the way a right click on that face arrives.
     */
    static UseOnContext clickOn(ServerPlayer player, InteractionHand hand, BlockPos pos, Direction face) {
        return new UseOnContext(player, hand, new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    @Test
    void cameraDevelopsThePhotoFromTheCapturePacket() {
        ServerPlayer player = ItemKit.player(2200, 0);
        ItemStack camera = ItemKit.hold(player, CryCraftMod.CAMERA);
        assertFalse(ItemKit.use(player).getResult().consumesAction()); // no blank sheet in the off hand
        ItemKit.hold(player, InteractionHand.OFF_HAND, new ItemStack(CryCraftMod.PHOTO.get()));
        ItemKit.use(player);
        // With a blank photo in the off hand, use starts holding the camera instead of being
        // refused.
        assertTrue(player.isUsingItem());
        // The capture must be exactly PHOTO_SIZE squared bytes; byte 7 is set to 42 so the
        // developed photo can be checked for the same value.
        byte[] pixels = new byte[CameraItem.PHOTO_SIZE * CameraItem.PHOTO_SIZE];
        pixels[7] = 42;
        PacketDistributor.connect(player);
        try {
            // The 10-byte capture is rejected and leaves the sheet blank.
            PacketDistributor.sendToServer(new CameraPhotoPacket(new byte[10], List.of(), List.of())); // wrong size
            assertTrue(PhotoItem.isBlank(player.getOffhandItem()));
            // A full-size capture carries one entity id and one crystal id, and both are written
            // into the photo's data next to the colours.
            PacketDistributor.sendToServer(new CameraPhotoPacket(pixels, List.of("minecraft:zombie"), List.of("crycraft:ruby_crystal_block")));
            PacketDistributor.sendToServer(new CameraSiliconPacket());
        } finally {
            PacketDistributor.connect(Launcher.player());
        }
        ItemStack photo = player.getOffhandItem();
        assertFalse(PhotoItem.isBlank(photo));
        CompoundTag data = ItemData.get(photo);
        assertEquals(42, data.getByteArray(PhotoItem.TAG_COLORS)[7]);
        // List tag type 8 is the NBT string type, so these lists are read as strings.
        assertEquals("minecraft:zombie", data.getList(PhotoItem.TAG_ENTITIES, 8).getString(0));
        assertEquals("crycraft:ruby_crystal_block", data.getList(PhotoItem.TAG_CRYSTALS, 8).getString(0));
        assertTrue(CameraItem.captured(camera));

        // With two blank sheets in the off hand the developed photo has no room there, so it is
        // dropped as one item entity and the stack goes from 2 to 1.
        ItemKit.hold(player, InteractionHand.OFF_HAND, new ItemStack(CryCraftMod.PHOTO.get(), 2));
        PacketDistributor.connect(player);
        try {
            List<ItemEntity> dropped = ItemKit.joined(ItemEntity.class,
                    () -> PacketDistributor.sendToServer(new CameraPhotoPacket(pixels, List.of(), List.of())));
            assertEquals(1, dropped.size()); // no room in the off hand: the photo drops
            assertFalse(PhotoItem.isBlank(dropped.get(0).getItem()));
        } finally {
            PacketDistributor.connect(Launcher.player());
        }
        assertEquals(1, player.getOffhandItem().getCount());
        ItemKit.clear(2200);
    }

    @Test
    void captainsInstinctFindsTheNearestContainers() {
        ServerPlayer player = ItemKit.player(2700, 0);
        ItemKit.hold(player, CryCraftMod.CAPTAINS_INSTINCT);
        ItemKit.use(player);
        // With no cutting boards near the spawn, the first search reports none.
        assertTrue(ItemKit.said(player).get(0).startsWith("message.crycraft.instinct.none"), ItemKit.said(player).toString());
        ServerLevel level = ItemKit.level();
        BlockPos a = new BlockPos(2705, 64, 5);
        BlockPos b = new BlockPos(2690, 60, -30);
        level.setBlock(a, CryCraftMod.STONE_CUTTING_BOARD.get().defaultBlockState(), 3);
        level.setBlock(b, CryCraftMod.STONE_CUTTING_BOARD.get().defaultBlockState(), 3);
        // A second, fresh player is used so that the first player's earlier use, and any cooldown
        // it set, has no part in this search.
        ServerPlayer second = ItemKit.player(2700, 0);
        ItemKit.hold(second, CryCraftMod.CAPTAINS_INSTINCT);
        ItemKit.use(second);
        // Both boards are counted: one about 6 blocks away and one about 33 blocks away, which
        // gives 2.
        assertEquals("message.crycraft.instinct.found [2]", ItemKit.said(second).get(0));
        assertTrue(second.hasEffect(CryCraftMod.DETECTION_EFFECT));
        assertTrue(second.getCooldowns().isOnCooldown(CryCraftMod.CAPTAINS_INSTINCT.get()));
        // The boards are removed so that later searches near this spot do not find them.
        level.removeBlock(a, false);
        level.removeBlock(b, false);
        ItemKit.clear(2700);
    }

    @Test
    void faultyPocketWatchRecordsAndRestoresTheBody() {
        ServerPlayer player = ItemKit.player(2210, 0);
        ItemStack watch = ItemKit.hold(player, CryCraftMod.FAULTY_POCKET_WATCH);
        assertFalse(ItemKit.use(player).getResult().consumesAction()); // nothing recorded yet
        player.setHealth(18.0F);
        player.getFoodData().setFoodLevel(15);
        player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 6000, 1));
        // Sneak-use records health 18, food 15 and Night Vision II onto the watch.
        ItemKit.sneakUse(player);
        assertTrue(FaultyPocketWatchItem.hasSnapshot(watch));
        player.setHealth(4.0F);
        player.getFoodData().setFoodLevel(3);
        player.removeAllEffects();
        player.addEffect(new MobEffectInstance(MobEffects.WITHER, 200));
        // A plain use with a snapshot restores it and then clears the snapshot.
        assertTrue(ItemKit.use(player).getResult().consumesAction());
        assertEquals(18.0F, player.getHealth(), 0.01F);
        assertEquals(15, player.getFoodData().getFoodLevel());
        // Effects are replaced by the recorded ones: Wither is gone, and Night Vision returns at
        // amplifier 1, but its 6000 ticks come back as 1200.
        assertFalse(player.hasEffect(MobEffects.WITHER));
        MobEffectInstance vision = player.getEffect(MobEffects.NIGHT_VISION);
        assertEquals(1, vision.getAmplifier());
        assertEquals(1200, vision.getDuration()); // capped
        assertFalse(FaultyPocketWatchItem.hasSnapshot(watch));
        // A new snapshot is taken first, so the refusal that follows can come only from the
        // cooldown and not from an empty watch.
        ItemKit.sneakUse(player);
        assertFalse(ItemKit.use(player).getResult().consumesAction()); // cooling down
        ItemKit.clear(2210);
    }

    @Test
    void memoryStaffRecallsToTheRememberedSpot() {
        ServerPlayer player = ItemKit.player(2220, 0);
        ItemKit.hold(player, CryCraftMod.MEMORY_STAFF);
        // With no spot remembered, use is refused.
        assertFalse(ItemKit.use(player).getResult().consumesAction());
        // Sneak-use remembers the spawn point (2220.5, 64, 0.5). After a teleport away, use
        // returns exactly there and starts the cooldown.
        ItemKit.sneakUse(player);
        player.teleportTo(2230.5, 70.0, 9.5);
        assertTrue(ItemKit.use(player).getResult().consumesAction());
        assertEquals(new Vec3(2220.5, 64.0, 0.5), player.position());
        assertTrue(player.getCooldowns().isOnCooldown(CryCraftMod.MEMORY_STAFF.get()));
        ItemKit.clear(2220);
    }

    @Test
    void opaqueGapBindsToAnItemHandlerAndSendsPickupsThere() {
        ServerPlayer player = ItemKit.player(2230, 0);
        ItemStack gap = ItemKit.hold(player, CryCraftMod.OPAQUE_GAP);
        ServerLevel level = ItemKit.level();
        BlockPos stone = new BlockPos(2230, 63, 3);
        level.setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
        // Plain stone gives nothing to bind to, so the click is refused and no position is stored.
        assertFalse(gap.getItem().useOn(clickOn(player, InteractionHand.MAIN_HAND, stone, Direction.UP)).consumesAction());
        assertNull(OpaqueGapItem.boundPosition(gap));
        BlockPos furnace = new BlockPos(2230, 63, 5);
        level.setBlock(furnace, CryCraftMod.ENERGY_FURNACE.get().defaultBlockState(), 3);
        // Clicking the energy furnace stores both its position and the level's dimension on the
        // stack.
        gap.getItem().useOn(clickOn(player, InteractionHand.MAIN_HAND, furnace, Direction.UP));
        assertEquals(furnace, OpaqueGapItem.boundPosition(gap));
        assertEquals(level.dimension(), OpaqueGapItem.boundDimension(gap));

        // The bound gap is moved to the off hand, and pickups are redirected while it is held
        // there.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        ItemKit.hold(player, InteractionHand.OFF_HAND, gap);
        ItemEntity drop = new ItemEntity(level, 2230.5, 64.0, 0.5, new ItemStack(Items.DIAMOND, 3));
        level.addFreshEntity(drop);
        // Posting the pre-pickup event runs the handler directly: the three diamonds land in the
        // furnace's slot 0, the drop is removed, and the player's own pickup is denied.
        ItemEntityPickupEvent.Pre event = NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player, drop));
        assertTrue(drop.isRemoved());
        assertEquals(3, ((EnergyFurnaceBlockEntity) level.getBlockEntity(furnace)).getItem(0).getCount());
        assertEquals(net.neoforged.neoforge.common.util.TriState.FALSE, event.canPickup());
        ItemEntity other = new ItemEntity(level, 2230.5, 64.0, 0.5, new ItemStack(Items.EMERALD));
        level.addFreshEntity(other);
        NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player, other)); // the bound slot holds diamonds
        // The emerald cannot join the diamonds in slot 0, so the drop stays in the world.
        assertFalse(other.isRemoved());
        // A fresh, unbound gap lets a new diamond drop lie where it is.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(CryCraftMod.OPAQUE_GAP.get())); // unbound
        NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player, drop = new ItemEntity(level, 2230.5, 64.0, 0.5, new ItemStack(Items.DIAMOND))));
        assertFalse(drop.isRemoved());
        level.removeBlock(furnace, false);
        level.removeBlock(stone, false);
        ItemKit.clear(2230);
    }

    @Test
    void northWindCorePullsMobsInAndPushesThemOutWhenToggled() {
        ServerPlayer player = ItemKit.player(2240, 0);
        ItemStack core = ItemKit.hold(player, CryCraftMod.NORTH_WIND_CORE);
        // The zombie stands 5 blocks along +z from the player, so a pull shows as negative z
        // motion and a push as positive.
        Mob zombie = ItemKit.mob(net.minecraft.world.entity.EntityType.ZOMBIE, 2240.5, 64.0, 5.5);
        ItemKit.hold(player, InteractionHand.OFF_HAND, core);
        // With the core in the off hand, posting a player tick runs the pull on nearby mobs.
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        assertTrue(zombie.getDeltaMovement().z < 0, "pulled in: " + zombie.getDeltaMovement());
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        // Use works from the main hand, so the core goes there to flip the mode and then back to
        // the off hand for the tick.
        ItemKit.hold(player, InteractionHand.MAIN_HAND, core);
        ItemKit.use(player);
        assertTrue(NorthWindCoreItem.isDiverging(core));
        ItemKit.hold(player, InteractionHand.OFF_HAND, core);
        // Motion is zeroed first, so the sign after the tick comes only from the push.
        zombie.setDeltaMovement(Vec3.ZERO);
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        assertTrue(zombie.getDeltaMovement().z > 0, "pushed out: " + zombie.getDeltaMovement());
        // A second use flips back to pulling.
        ItemKit.use(player);
        assertFalse(NorthWindCoreItem.isDiverging(core));
        assertFalse(ItemData.has(core)); // the toggle leaves a clean stack
        ItemKit.clear(2240);
    }

    @Test
    void throwablesLeaveTheHandAsTheirEntities() {
        ServerPlayer player = ItemKit.player(2250, 0);
        ItemStack capsule = ItemKit.hold(player, InteractionHand.MAIN_HAND, new ItemStack(CryCraftMod.LIGHTNING_CAPSULE.get(), 2));
        // Throwing one of two capsules spawns one entity and leaves a stack of 1.
        assertEquals(1, ItemKit.joined(LightningCapsuleEntity.class, () -> ItemKit.use(player)).size());
        assertEquals(1, capsule.getCount());
        ItemKit.hold(player, CryCraftMod.RESONANCE_CORE);
        assertEquals(1, ItemKit.joined(ResonanceCoreEntity.class, () -> ItemKit.use(player)).size());
        // A single resonance core leaves the main hand empty once thrown.
        assertTrue(player.getMainHandItem().isEmpty());
        // Instabuild turns on creative behaviour, so the bomb stack is not used up.
        player.getAbilities().instabuild = true;
        ItemStack bomb = ItemKit.hold(player, CryCraftMod.VOID_SPACE_BOMB);
        assertEquals(1, ItemKit.joined(VoidSpaceBombEntity.class, () -> ItemKit.use(player)).size());
        assertEquals(1, bomb.getCount()); // creative keeps it
        ItemKit.clear(2250);
    }

    @Test
    void hifumiAegisCyclesItsModeOnThePlayer() {
        ServerPlayer player = ItemKit.player(2260, 0);
        ItemKit.hold(player, CryCraftMod.HIFUMI_AEGIS_ITEM);
        // The mode starts at 0 and steps to 1, then 2, then wraps to 0; it is read from the
        // player, not from the stack.
        for (int expected : new int[] {1, 2, 0}) {
            ItemKit.use(player);
            assertEquals(expected, HifumiAegisItem.readMode(player));
        }
        // The third use's chat line is checked as the mode message.
        assertTrue(ItemKit.said(player).get(2).startsWith("message.crycraft.aegis_mode"));
        ItemKit.clear(2260);
    }

    @Test
    void smallBlindBoxGivesOneWeightedPrizeAndDropsItWhenFull() {
        ServerPlayer player = ItemKit.player(2270, 0);
        ItemStack boxes = ItemKit.hold(player, InteractionHand.MAIN_HAND, new ItemStack(CryCraftMod.BLIND_BOX.get(), 3));
        ItemKit.use(player);
        assertEquals(2, boxes.getCount());
        int prizes = 0;
        // Slots 0 to 35 are the main inventory, and exactly one non-box stack among them means one
        // prize.
        for (int i = 0; i < 36; i++) {
            ItemStack slot = player.getInventory().getItem(i);
            if (!slot.isEmpty() && slot != boxes) {
                prizes++;
            }
        }
        assertEquals(1, prizes);
        // Every other slot is filled with full arrow stacks, so the next prize has no room and
        // drops as one item entity.
        for (int i = 0; i < 36; i++) {
            if (player.getInventory().getItem(i) != boxes) {
                player.getInventory().setItem(i, new ItemStack(Items.ARROW, 64));
            }
        }
        assertEquals(1, ItemKit.joined(ItemEntity.class, () -> ItemKit.use(player)).size());
        // percent turns a weight out of 1000 into a percentage with no trailing zero: 3 gives 0.3%
        // and 50 gives 5%.
        assertEquals("0.3%", BlindBoxItem.percent(3));
        assertEquals("5%", BlindBoxItem.percent(50));
        // The weights add up to 1000, the base that percent divides by.
        assertEquals(1000, java.util.Arrays.stream(BlindBoxItem.weights()).sum());
        ItemKit.clear(2270);
    }

    @Test
    void gamblingContractOpensWithoutASeekerForAMeritRecord() {
        ServerPlayer player = ItemKit.player(2280, 0);
        ItemKit.hold(player, CryCraftMod.GAMBLING_CONTRACT);
        // A rounds record with a total of 10 is stored in the player's persistent data under the
        // menu's tag, and with it present, use opens the gambling menu.
        CompoundTag rounds = new CompoundTag();
        rounds.putInt("total", 10);
        player.getPersistentData().put(com.caldario.crycraft.menu.GamblingMenu.TAG_ROUNDS, rounds);
        ItemKit.use(player);
        assertTrue(player.containerMenu instanceof com.caldario.crycraft.menu.GamblingMenu, String.valueOf(player.containerMenu));
        ItemKit.clear(2280);
    }
}
