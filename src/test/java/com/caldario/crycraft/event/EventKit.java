/*
 * Test helpers share one booted server, one level and one player through Launcher, so every test
 * changes common state and must undo it. playerAt records the player's first position in home and
 * moves it to a test spot; reset moves it back there and clears effects, inventory, persistent
 * data and flight flags. level(), called by playerAt, reset and spawn, boots the server before
 * returning the level, so these helpers can be the first call a test makes.
 */
package com.caldario.crycraft.event;

import java.util.List;

import launcher.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;

/** Shared steps for the handler tests: the booted overworld, the player moved into a test spot and put back. */
final class EventKit {
    /**
     * Set only by the first playerAt call, so reset always returns to the position held before any
     * test moved the player.
     */
    private static Vec3 home;

    private EventKit() {
    }

    static ServerLevel level() {
        // False asks for the boot without the client side that ClientTooltipTest requests with
        // true.
        Launcher.boot(false);
        return Launcher.level();
    }

    static <T extends Event> T post(T event) {
        // Returns the same event object so a test can read what the handlers set on it, such as
        // cancellation or changed fields.
        return NeoForge.EVENT_BUS.post(event);
    }

    /** The player, moved onto a stone floor at (x, 64, z); {@link #reset} puts it back as it was. */
    static ServerPlayer playerAt(double x, double z) {
        // Stone under the spot gives the player a floor at y 64.
        level().setBlockAndUpdate(BlockPos.containing(x, 63, z), Blocks.STONE.defaultBlockState());
        ServerPlayer player = Launcher.player();
        if (home == null) home = player.position();
        player.moveTo(x, 64, z, 0, 0);
        player.invulnerableTime = 0; // no hurt window left over from an earlier test
        // Full health and no effects so damage and effect assertions start from a known state.
        player.setHealth(player.getMaxHealth());
        player.removeAllEffects();
        return player;
    }

    static void reset() {
        level();
        ServerPlayer player = Launcher.player();
        if (home != null) player.moveTo(home.x, home.y, home.z, 0, 0);
        player.removeAllEffects();
        player.setHealth(player.getMaxHealth());
        player.setShiftKeyDown(false);
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) inventory.setItem(i, ItemStack.EMPTY);
        // Clearing the key set empties the player's own persistent compound in place, including
        // charge windows such as CryChargeruby.
        player.getPersistentData().getAllKeys().clear();
        player.getAbilities().mayfly = false;
        player.getAbilities().flying = false;
        player.getAbilities().instabuild = false;
    }

    /** The translation key of the last message shown to the player (chat or action bar). */
    static String lastShownKey() {
        // Assumes at least one message was shown and the last one is translatable; otherwise the
        // index or the cast throws.
        List<Component> shown = Launcher.player().getClientMessages();
        return ((TranslatableContents) shown.get(shown.size() - 1).getContents()).getKey();
    }

    static void hold(InteractionHand hand, ItemStack stack) {
        Launcher.player().setItemInHand(hand, stack);
    }

    static <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        T entity = type.create(level());
        // The entity gets the same stone floor as the player and is placed at y 64 with yaw 0,
        // facing +z, which the blood claw test relies on.
        level().setBlockAndUpdate(BlockPos.containing(x, 63, z), Blocks.STONE.defaultBlockState());
        entity.moveTo(x, 64, z, 0, 0);
        level().addFreshEntity(entity);
        return entity;
    }

    static <T extends net.minecraft.world.entity.LivingEntity> T tough(T mob, double health) {
        // Max health is raised first because setHealth clamps to the current maximum.
        mob.getAttribute(Attributes.MAX_HEALTH).setBaseValue(health);
        mob.setHealth((float) health);
        return mob;
    }

    static void tick(int n) {
        // Each step advances the server by one tick through the launcher.
        for (int i = 0; i < n; i++) Launcher.tick();
    }
}
