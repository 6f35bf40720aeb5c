package com.caldario.crycraft.item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import launcher.Launcher;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/** Shared steps for the item tests: a fresh player, a held stack, a mob, a right-click, clean-up. */
final class ItemKit {
    private static int players;
    private static final List<Entity> JOINED = new ArrayList<>();
    private static boolean listening;

    private ItemKit() {
    }

    static ServerLevel level() {
        Launcher.boot(false);
        if (!listening) {
            listening = true;
            NeoForge.EVENT_BUS.addListener((EntityJoinLevelEvent event) -> JOINED.add(event.getEntity()));
        }
        return Launcher.level();
    }

    /** The entities of that type that joined the level while {@code action} ran. */
    static <T extends Entity> List<T> joined(Class<T> type, Runnable action) {
        level();
        int from = JOINED.size();
        action.run();
        List<T> found = new ArrayList<>();
        for (Entity entity : JOINED.subList(from, JOINED.size())) {
            if (type.isInstance(entity)) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** Holds use for {@code ticks} ticks as the game does: onUseTick each tick, counting the remaining ticks down. */
    static void useTicks(ServerPlayer player, int ticks) {
        ItemStack stack = player.getUseItem();
        int duration = stack.getItem().getUseDuration(stack, player);
        for (int held = 0; held < ticks; held++) {
            stack.getItem().onUseTick(player.level(), player, stack, duration - held);
        }
    }

    /** Everything the player was told (chat and action bar): "key [args]" for translations, else the text. */
    static List<String> said(ServerPlayer player) {
        List<Component> all = new ArrayList<>(player.getSystemMessages());
        all.addAll(player.getClientMessages());
        List<String> lines = new ArrayList<>();
        for (Component line : all) {
            lines.add(line.getContents() instanceof TranslatableContents t
                    ? t.getKey() + " " + Arrays.toString(t.getArgs()) : line.getString());
        }
        return lines;
    }

    static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            Launcher.tick();
        }
    }

    /** A fresh server player at (x, 64, z) looking along +Z, in the level and the server's player list. */
    static ServerPlayer player(double x, double z) {
        ServerLevel level = level();
        ServerPlayer player = new ServerPlayer(Launcher.server(), level, "ItemTester" + (++players));
        player.moveTo(x + 0.5, 64.0, z + 0.5, 0.0F, 0.0F);
        level.addFreshEntity(player);
        Launcher.server().getPlayerList().addPlayer(player);
        return player;
    }

    static ItemStack hold(LivingEntity entity, Supplier<? extends Item> item) {
        return hold(entity, InteractionHand.MAIN_HAND, new ItemStack(item.get()));
    }

    static ItemStack hold(LivingEntity entity, InteractionHand hand, ItemStack stack) {
        entity.setItemInHand(hand, stack);
        return stack;
    }

    /** Right-click with the main hand, as the game does. */
    static InteractionResultHolder<ItemStack> use(ServerPlayer player) {
        return player.getMainHandItem().getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
    }

    static InteractionResultHolder<ItemStack> sneakUse(ServerPlayer player) {
        player.setShiftKeyDown(true);
        try {
            return use(player);
        } finally {
            player.setShiftKeyDown(false);
        }
    }

    /** Holds use for {@code ticks} ticks, then lets go (the charge the bow/trident sees). */
    static void release(ServerPlayer player, int ticks) {
        ItemStack stack = player.getMainHandItem();
        int duration = stack.getItem().getUseDuration(stack, player);
        player.startUsingItem(InteractionHand.MAIN_HAND);
        stack.getItem().releaseUsing(stack, player.level(), player, duration - ticks);
        player.stopUsingItem();
    }

    static <T extends Mob> T mob(EntityType<T> type, double x, double y, double z) {
        T mob = type.create(level());
        mob.moveTo(x, y, z, 0.0F, 0.0F);
        level().addFreshEntity(mob);
        return mob;
    }

    /** A zombie at (x, 64, z), killed by one 500-point attack from the player. */
    static void kill(ServerPlayer player, double x, double z) {
        Mob zombie = mob(EntityType.ZOMBIE, x, 64.0, z);
        zombie.hurt(player.level().damageSources().playerAttack(player), 500.0F);
    }

    static <T extends Entity> List<T> around(Class<T> type, ServerPlayer player, double radius) {
        return level().getEntitiesOfClass(type, player.getBoundingBox().inflate(radius), e -> true);
    }

    /** Removes every entity (but the launcher's player) within 40 blocks of x, inside x's own thousand (an area's range). */
    static void clear(double x) {
        double area = Math.floor(x / 1000.0) * 1000.0;
        for (Entity entity : level().entityList()) {
            if (entity != Launcher.player() && Math.abs(entity.getX() - x) < 40
                    && entity.getX() >= area && entity.getX() < area + 1000.0) {
                entity.discard();
            }
        }
    }
}
