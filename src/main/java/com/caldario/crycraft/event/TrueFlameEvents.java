package com.caldario.crycraft.event;

import com.caldario.crycraft.item.TrueFlameItem;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The True Flame (真炎): while its core is up, flames rise around the player and the damage
 * the player deals is multiplied by 1.5.
 */
@EventBusSubscriber(modid = "crycraft")
public final class TrueFlameEvents {

    /** Damage multiplier for hits dealt while the core is up. */
    private static final float BURNING_BONUS = 1.5f;

    /** Flames per tick while the core is up. */
    private static final int STEADY_FLAMES = 3;

    /** Flames per tick while more than 240 ticks of the core remain. */
    private static final int BURST_FLAMES = 9;

    /** Chance (1 in N) that a flame is a soul flame. */
    private static final int BLUE_ONE_IN = 4;

    /** Horizontal spread around the player, and the fraction of their height the flames reach. */
    private static final double FLAME_SPREAD = 0.45;
    private static final double FLAME_TOP = 0.8;

    private TrueFlameEvents() {
    }

    /** Flames around a player whose core is up, more while over 240 ticks remain. */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {
            return;
        }
        long ends = TrueFlameItem.coreEnds(player);
        // An end tick of 0 means no core; reaching it means the core has ended.
        if (ends == 0L || player.level().getGameTime() >= ends) {
            return;
        }
        long left = ends - player.level().getGameTime();
        if (player.level() instanceof ServerLevel level) {
            // Ends at 1000: at tick 700, 300 remain and 9 flames are sent; at tick 800, 200 remain
            // and 3 are sent.
            emitFlames(level, player, left > 240L);
        }
    }

    /** This tick's flames around the player: mostly plain, occasionally soul flames. */
    private static void emitFlames(ServerLevel level, Player player, boolean bursting) {
        RandomSource random = level.getRandom();
        double count = bursting ? BURST_FLAMES : STEADY_FLAMES;
        for (int point = 0; point < count; point++) {
            // nextInt(4) == 0 makes one flame in four, 25%, a soul flame.
            boolean blue = random.nextInt(BLUE_ONE_IN) == 0;
            // Offsets fall in [-0.45, 0.45) blocks from the player's centre.
            double x = player.getX() + (random.nextDouble() - 0.5) * 2 * FLAME_SPREAD;
            // From the feet up to 80% of the hitbox height: a 1.8-tall player gets flames up to
            // 1.44 above the feet.
            double y = player.getY() + random.nextDouble() * player.getBbHeight() * FLAME_TOP;
            double z = player.getZ() + (random.nextDouble() - 0.5) * 2 * FLAME_SPREAD;
            // One particle with tiny offset and speed keeps each flame at its chosen point.
            level.sendParticles(blue ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.FLAME,
                    x, y, z, 1, 0, 0.01, 0, 0.01);
        }
    }

    /** Hits dealt by a player with the core up do 1.5× damage. */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // getEntity is the responsible entity, so the player's projectiles get the bonus too.
        if (!(event.getSource().getEntity() instanceof Player player)) {
            return;
        }
        if (player.level().isClientSide() || !burningForBonus(player)) {
            return;
        }
        // An 8-damage hit becomes 12.
        event.setAmount(event.getAmount() * BURNING_BONUS);
    }

    /** The bonus applies while the True Flame core is up. */
    private static boolean burningForBonus(Player player) {
        return TrueFlameItem.coreIsUp(player);
    }
}
