/*
 * Runs the mod's network payloads end to end. Each test starts with the launcher's server player
 * moved to AT, and a fresh LocalPlayer installed as Minecraft's client player in a ClientLevel
 * whose clock reads the server level. Tests trigger sends from client handlers, menus, items,
 * blocks, commands and events, then check the effect on the other side. The client's private
 * static state is read by reflection through state(). connect saves the previous client player and
 * level, and disconnect restores them, then clears the server player's inventory, effects,
 * sneaking and open menu, the blocks around AT, and nearby entities.
 */
package com.caldario.crycraft.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.block.SummoningBeaconBlockEntity;
import com.caldario.crycraft.client.AmuletFlash;
import com.caldario.crycraft.client.BloodClawOverload;
import com.caldario.crycraft.client.CameraShake;
import com.caldario.crycraft.client.CrystalDetectionRenderer;
import com.caldario.crycraft.client.CrystalInputHandler;
import com.caldario.crycraft.client.ForgivenessMarked;
import com.caldario.crycraft.client.HaloState;
import com.caldario.crycraft.client.RealmCeremonyText;
import com.caldario.crycraft.item.BloodClawItem;
import com.caldario.crycraft.item.CameraItem;
import com.caldario.crycraft.item.PhotoItem;
import com.caldario.crycraft.menu.StoneCuttingBoardMenu;
import com.caldario.crycraft.menu.VoidBlackHoleMenu;
import launcher.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The 13 payloads of CryCraftNetwork, each sent by the mod's sender, written and read through its stream
 * codec and handled on the other side (the operator's server player and this program's client), at x 5800.
 */
class PayloadsTest {
    /**
     * The block position every test works around; AT.getX() + 0.5 centres the player on it.
     */
    private static final BlockPos AT = new BlockPos(5800, 64, 0);
    private ServerPlayer player;
    private ServerLevel level;
    private LocalPlayer client;
    private LocalPlayer oldClient;
    private ClientLevel oldLevel;
    /**
     * The server player's position before the test, restored by disconnect.
     */
    private Vec3 home;

    @BeforeEach
    void connect() {
        // Boots the launcher, which is needed before level and player are read.
        Launcher.boot(false);
        level = Launcher.level();
        player = Launcher.player();
        // Saved before the move so disconnect can put the player back where it was.
        home = player.position();
        player.moveTo(AT.getX() + 0.5, 64, AT.getZ() + 0.5, 0.0F, 0.0F);
        Minecraft mc = Minecraft.getInstance();
        // The previous client player and level are kept so disconnect can reinstall them for other
        // tests.
        oldClient = mc.player;
        oldLevel = mc.level;
        // The client's level keeps the server's clock, as the time sync gives it.
        mc.level = new ClientLevel(Level.OVERWORLD, level.registryAccess(), 0L) {
            @Override
            public long getGameTime() {
                // level is read on each call, so the client always reports the current server game
                // time.
                return level.getGameTime();
            }
        };
        // Named "Player" and set as Minecraft's player so client-side handlers act on this fresh
        // player.
        client = new LocalPlayer(mc.level, "Player");
        mc.player = client;
    }

    @AfterEach
    void disconnect() {
        Minecraft.getInstance().player = oldClient;
        Minecraft.getInstance().level = oldLevel;
        player.getInventory().clearContent();
        player.removeAllEffects();
        player.setShiftKeyDown(false);
        player.closeContainer();
        // Resets every block in a 5×5×5 box around AT, from one below to three above, to air; flag
        // 3 both updates neighbours and sends the change to clients.
        for (BlockPos pos : BlockPos.betweenClosed(AT.offset(-2, -1, -2), AT.offset(2, 3, 2))) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
        // Discards every entity within 24 blocks except server players, such as zombies,
        // projectiles and reward drops, so nothing leaks into the next test.
        level.getEntitiesOfClass(Entity.class, new AABB(AT).inflate(24), e -> !(e instanceof ServerPlayer)).forEach(Entity::discard);
        player.moveTo(home.x, home.y, home.z);
    }

    /**
     * Reads a private static field by name. get(null) works only because the field is static, and
     * a missing field throws NoSuchFieldException.
     */
    private static Object state(Class<?> owner, String field) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * Puts a fresh stack in the main hand and calls the item's use directly, skipping the client's
     * input path; the result is ignored.
     */
    private void use(net.minecraft.world.item.Item item) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        item.use(level, player, InteractionHand.MAIN_HAND);
    }

    private void click(BlockPos pos) {
        // Simulates an empty-handed right-click on the block's top face at its centre.
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    @Test
    void clientKeysAndMenusReachTheServer() {
        // Blink (ability 1): sneak + use key with Void Leggings on both sides moves the server player ahead.
        client.setItemSlot(EquipmentSlot.LEGS, new ItemStack(CryCraftMod.VOID_LEGGINGS.get()));
        // The client handler checks the client's leggings and the server checks its own player's,
        // so both must wear them.
        player.setItemSlot(EquipmentSlot.LEGS, new ItemStack(CryCraftMod.VOID_LEGGINGS.get()));
        InputEvent.InteractionKeyMappingTriggered key =
                new InputEvent.InteractionKeyMappingTriggered(Minecraft.getInstance().options.keyUse);
        // Without sneaking, the key event is not cancelled and the normal use goes on.
        CrystalInputHandler.onInteractionKey(key);
        assertFalse(key.isCanceled(), "no blink without sneaking");
        client.setShiftKeyDown(true);
        key = new InputEvent.InteractionKeyMappingTriggered(Minecraft.getInstance().options.keyUse);
        CrystalInputHandler.onInteractionKey(key);
        // With sneaking, the handler cancels the key so the game's own use does not also run.
        assertTrue(key.isCanceled());
        assertTrue(player.position().distanceTo(new Vec3(AT.getX() + 0.5, 64, AT.getZ() + 0.5)) > 1.0, "no blink: " + player.position());
        // The player faces yaw 0, so the blink carries it along positive z, more than 4 blocks
        // past AT.
        assertTrue(player.getZ() > AT.getZ() + 4, "the server player blinked forward: " + player.position());
        assertTrue(player.getCooldowns().isOnCooldown(CryCraftMod.VOID_LEGGINGS.get()));
        // Moves the player back to AT so the next requests can be checked for not moving it.
        player.moveTo(AT.getX() + 0.5, 64, AT.getZ() + 0.5, 0.0F, 0.0F);
        // The server checks again: while the leggings cool down, or without them, a request moves nothing.
        CryCraftNetwork.sendToServer(new AbilityPacket(1));
        player.setItemSlot(EquipmentSlot.LEGS, ItemStack.EMPTY);
        CryCraftNetwork.sendToServer(new AbilityPacket(1));
        // An ability id of 9 also leaves the player exactly where it was.
        CryCraftNetwork.sendToServer(new AbilityPacket(9));
        assertEquals(new Vec3(AT.getX() + 0.5, 64, AT.getZ() + 0.5), player.position());

        // Black hole page: the client's copy of the menu turns the page, the server's menu follows.
        player.getInventory().selected = 0;
        use(CryCraftMod.VOID_BLACK_HOLE.get());
        VoidBlackHoleMenu served = (VoidBlackHoleMenu) player.containerMenu;
        client.getInventory().setItem(0, new ItemStack(CryCraftMod.VOID_BLACK_HOLE.get()));
        // A client copy with the server menu's containerId sends the page request, and the server
        // menu turns to page 3.
        new VoidBlackHoleMenu(served.containerId, client.getInventory(), 0).requestPage(3);
        assertEquals(3, served.getPage());
        new VoidBlackHoleMenu(served.containerId + 1, client.getInventory(), 0).requestPage(1);
        assertEquals(3, served.getPage(), "a page for another window is ignored");
        player.closeContainer();

        // Cut direction: the board's menu asks, the server's board takes it while no cut runs.
        level.setBlock(AT, CryCraftMod.STONE_CUTTING_BOARD.get().defaultBlockState(), 3);
        click(AT);
        StoneCuttingBoardMenu board = (StoneCuttingBoardMenu) player.containerMenu;
        // Direction 2 is taken; direction 7 is refused and 2 stays.
        board.requestDirection(2);
        assertEquals(2, board.getDirection());
        board.requestDirection(7);
        assertEquals(2, board.getDirection());
        player.closeContainer();
    }

    @Test
    void cameraPayloadsDevelopAndMarkOnTheServer() {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(CryCraftMod.CAMERA.get()));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(CryCraftMod.PHOTO.get()));
        // The silicon packet alone marks the held camera as captured.
        CryCraftNetwork.sendToServer(new CameraSiliconPacket());
        assertTrue(CameraItem.captured(player.getMainHandItem()));
        // More crystals in view than the reader takes: the photo still develops, with the first 256.
        List<String> crystals = java.util.stream.IntStream.range(0, 300).mapToObj(i -> "crycraft:ruby_crystal_block").toList();
        // A 128×128 image, no entities and 300 crystal names: the photo develops, and 300 names
        // are cut to 256.
        CryCraftNetwork.sendToServer(new CameraPhotoPacket(new byte[128 * 128], List.of(), crystals));
        assertFalse(PhotoItem.isBlank(player.getOffhandItem()), "not developed");
        assertEquals(256, PhotoItem.names(player.getOffhandItem(), PhotoItem.TAG_CRYSTALS).size());
    }

    @Test
    void serverNoticesReachTheClient() throws ReflectiveOperationException {
        // Lens scan: the lens marks the crystal around the user in the client's outline cache.
        level.setBlock(AT.east(3), CryCraftMod.RUBY_CRYSTAL_BLOCK.get().defaultBlockState(), 3);
        // The client player holds the detection effect while the lens is used on the server.
        client.addEffect(new MobEffectInstance(CryCraftMod.DETECTION_EFFECT, 200));
        use(CryCraftMod.CRYSTAL_DETECTION_LENS.get());
        // The outline cache is a private static collection on the renderer, read through state().
        assertFalse(((Collection<?>) state(CrystalDetectionRenderer.class, "CACHED")).isEmpty(), "no outline");

        // Container scan: /find_aegis sends the standee's position.
        level.setBlock(AT.west(2), CryCraftMod.HIFUMI_AEGIS.get().defaultBlockState(), 3);
        Launcher.run("/find_aegis");
        // The renderer's container list holds exactly the one aegis position.
        assertEquals(List.of(AT.west(2)), state(CrystalDetectionRenderer.class, "CONTAINERS"));

        // Aegis halo: the player tick every 10 ticks syncs the standing aegis blocks.
        for (int i = 0; i < 10; i++) {
            Launcher.tick();
        }
        // Halo blocks are keyed by BlockPos.asLong, so the check packs the aegis position the same
        // way.
        assertTrue(((Map<?, ?>) state(HaloState.class, "BLOCKS")).containsKey(AT.west(2).asLong()));

        // Amulet flash: a death held off by the amulet flashes the client's screen.
        player.getInventory().setItem(5, new ItemStack(CryCraftMod.ANCIENT_CROSS_AMULET.get()));
        LivingDeathEvent death = new LivingDeathEvent(player, level.damageSources().magic());
        NeoForge.EVENT_BUS.post(death);
        assertTrue(death.isCanceled() && AmuletFlash.isActive());

        // Forgiveness: a mob marked by the beam tells every client the field holds a mark.
        ForgivenessMarked.clear();
        Entity zombie = EntityType.ZOMBIE.create(level);
        // The zombie stands 3 blocks ahead along positive z, the way the player faces.
        zombie.moveTo(AT.getX() + 0.5, 64, AT.getZ() + 3.5, 0.0F, 0.0F);
        level.addFreshEntity(zombie);
        use(CryCraftMod.FORGIVENESS.get());
        assertTrue(ForgivenessMarked.isMarked(), "no mark reached the client");

        // Blood claw overload, on and off.
        BloodClawItem.announceOverload(player, true);
        assertTrue(BloodClawOverload.isOverloaded());
        BloodClawItem.announceOverload(player, false);
        assertFalse(BloodClawOverload.isOverloaded());
    }

    @Test
    void realmCeremonyTellsTheUserAndShakesTheCamera() throws ReflectiveOperationException {
        BlockPos beacon = AT.north();
        level.setBlock(beacon, CryCraftMod.SUMMONING_BEACON.get().defaultBlockState(), 3);
        SummoningBeaconBlockEntity be = (SummoningBeaconBlockEntity) level.getBlockEntity(beacon);
        // Puts the realm crystal in slot 1. One tick later, the block entity reports it installed.
        be.setItem(1, new ItemStack(CryCraftMod.REALM_CRYSTAL.get()));
        Launcher.tick();
        assertTrue(be.isRealmCrystalInstalled());
        // The notice's start time before the click. A changed value after the click proves the
        // waiting notice arrived.
        long shownBefore = (long) state(RealmCeremonyText.class, "startedAt");
        click(beacon);
        long waiting = (long) state(RealmCeremonyText.class, "startedAt");
        assertNotEquals(shownBefore, waiting, "no waiting notice; menu " + player.containerMenu);
        // The waiting notice is shown in white, 0xFFFFFF.
        assertEquals(0xFFFFFF, (int) state(RealmCeremonyText.class, "colour"));
        // Backdates the insertion by REALM_MATURE_TICKS so the crystal counts as mature now, and
        // the next click starts the ceremony.
        be.setRealmInsertedAt(level.getGameTime() - SummoningBeaconBlockEntity.REALM_MATURE_TICKS);
        click(beacon);
        assertTrue(be.isCeremonyRunning(), "no ceremony");
        assertNotEquals(0xFFFFFF, (int) state(RealmCeremonyText.class, "colour"), "the answer's colour is shown");
        long knockedBefore = (long) state(CameraShake.class, "startedAt");
        // Ticks up to 70 times, stopping as soon as the shake's start time changes.
        for (int i = 0; i < 70 && (long) state(CameraShake.class, "startedAt") == knockedBefore; i++) {
            Launcher.tick();
        }
        assertNotEquals(knockedBefore, (long) state(CameraShake.class, "startedAt"), "no shake");
        // The shake arrives at full strength, 1.0.
        assertEquals(1.0F, (float) state(CameraShake.class, "strength"));
        assertFalse(level.getEntitiesOfClass(ItemEntity.class, new AABB(beacon).inflate(3)).isEmpty(), "no reward");
    }
}
