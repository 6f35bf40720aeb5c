package com.caldario.crycraft.event;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.network.AmuletFlashPacket;
import com.caldario.crycraft.network.CryCraftNetwork;

import java.util.UUID;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The Ancient Cross Amulet's last promise.
 *
 * <p>Any player carrying one (main inventory, hotbar or off-hand) whose amulet
 * is not on cooldown is kept alive at one health, stripped of all effects and
 * given a set of buffs — and the amulet goes on cooldown.
 *
 * <p>The player also gets a flash packet and, for two seconds, a sparkle of
 * golden and silver particles around them.
 */
@EventBusSubscriber(modid = "crycraft")
public final class AncientCrossAmuletEffect {
    /** Ten minutes. */
    private static final int COOLDOWN_TICKS = 12_000;

    /** The sparkle's run time, also sent as the flash length. */
    private static final int SPARKLE_TICKS  = 40;
    /** How many sample points are tried each tick. */
    private static final int SPARKLE_TRIES  = 16;
    /**
     * Offsets are scaled to this many blocks around the player's mid-height.
     */
    private static final double SPARKLE_RADIUS = 0.25;
    /** A tiny bias upwards — sparks drift, they do not drop. */
    private static final double SPARKLE_LIFT   = 0.2;

    /** Only one sparkle runs at a time; a newer one replaces it. */
    private static Sparkle running;
    /**
     * Tracks the owner by UUID and looks the player up each tick, so no player object is held
     * between ticks.
     */
    private static final class Sparkle {
        private final UUID owner;
        private int ticksLeft;

        private Sparkle(UUID owner, int ticksLeft) {
            this.owner = owner;
            this.ticksLeft = ticksLeft;
        }
    }

    /**
     * One shared source for the sparkle sampling, used only from the server tick.
     */
    private static final RandomSource RANDOM = RandomSource.create();

    private AncientCrossAmuletEffect() {}

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        Inventory inventory = player.getInventory();
        Item amuletItem = CryCraftMod.ANCIENT_CROSS_AMULET.get();
        ItemStack amulet = ItemStack.EMPTY;
        boolean found = false;
        // Checked once up front: while the amulet is cooling, no slot can match and the death goes
        // ahead.
        boolean cooling = player.getCooldowns().isOnCooldown(amuletItem);

        // Hotbar + main grid (0-35), off-hand (40)
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            // Slots 36-39 hold armour and are skipped, so an amulet there does not count.
            if (slot < Inventory.INVENTORY_SIZE || slot == Inventory.SLOT_OFFHAND) {
                ItemStack stack = inventory.getItem(slot);
                if (!stack.isEmpty() && stack.is(amuletItem) && !cooling) {
                    amulet = stack;
                    found = true;
                    break;
                }
            }
        }
        if (!found) return;

        // Cancelling only stops the death handling; health is still zero, so it is raised to one
        // straight after.
        event.setCanceled(true);
        player.setHealth(1.0F);

        // Clear all effects and apply buffs
        player.removeAllEffects();
        // Added after removeAllEffects so the wipe cannot take them. Durations are in ticks and
        // amplifiers start at zero: 1200 is 60 s at level III.
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 200, 2));
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 1200, 2));
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 1100, 1));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 200, 1));
        player.addEffect(new MobEffectInstance(MobEffects.GLOWING, 200, 0));
        // 12,000 ticks at 20 ticks a second is the ten minutes above; this is what blocks a second
        // save.
        player.getCooldowns().addCooldown(amuletItem, COOLDOWN_TICKS);

        // sound effect
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1.0F, 1.0F);

        // The client flash is given the same length as the server-side sparkle.
        CryCraftNetwork.sendToPlayer(player, new AmuletFlashPacket(SPARKLE_TICKS));

        // let's get this show started!
        running = new Sparkle(player.getUUID(), SPARKLE_TICKS);
    }

    /** Drives the sparkle: a few particles a tick, in two colours, around the player. */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (running == null) return;

        MinecraftServer server = event.getServer();
        ServerPlayer player = server.getPlayerList().getPlayer(running.owner);
        // A player who is offline or not found gets no particles, but the countdown still runs.
        if (player != null && player.level() instanceof ServerLevel level) {
            sparkle(level, player);
        }
        // Counted down after emitting, so a 40-tick sparkle emits on 40 ticks and then clears
        // itself.
        if (--running.ticksLeft <= 0) running = null;
    }

    /** A burst of golden and silvery motes within reach, drifting upward a little. */
    private static void sparkle(ServerLevel level, ServerPlayer player) {
        for (int i = 0; i < SPARKLE_TRIES; i++) {
            // rejection-sample a point in a small sphere
            double dx = RANDOM.nextFloat() * 2.0F - 1.0F;
            double dy = RANDOM.nextFloat() * 2.0F - 1.0F;
            double dz = RANDOM.nextFloat() * 2.0F - 1.0F;
            // Points outside the unit sphere are dropped, not retried; about 52% of the cube lies
            // inside, so roughly 8 of the 16 tries emit per tick.
            if (dx * dx + dy * dy + dz * dz > 1.0D) continue;

            double x = player.getX() + dx * SPARKLE_RADIUS;
            double y = player.getY() + player.getBbHeight() * 0.5D + dy * SPARKLE_RADIUS;
            double z = player.getZ() + dz * SPARKLE_RADIUS;

            // Each accepted point gets one gold and one silver particle at the same spot.
            emit(level, player, CryCraftMod.AMULET_SPARK_GOLD.get(), x, y, z, dx, dy + SPARKLE_LIFT, dz);
            emit(level, player, CryCraftMod.AMULET_SPARK_SILVER.get(), x, y, z, dx, dy + SPARKLE_LIFT, dz);
        }
    }

    /**
     * Sends to this one player only, with long-distance rendering off.
     */
    private static void emit(ServerLevel level, ServerPlayer player, SimpleParticleType type,
                             double x, double y, double z, double dx, double dy, double dz) {
        // sent to this player only, without long-distance rendering
        level.sendParticles(player, type, false, x, y, z, 0, dx, dy, dz, 1.0D);
    }
}
