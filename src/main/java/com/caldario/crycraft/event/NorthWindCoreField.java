/*
 * Runs after each player tick while the off hand holds a North Wind Core, with isDiverging on the
 * core choosing the mode for both sides. On the client it draws a dust ring once per pulse
 * interval. On the server it nudges living entities within reach toward the bearer, or away when
 * diverging. Motion is blended into each entity's current velocity by a grip factor rather than
 * set outright, and the vertical part is scaled down.
 */
package com.caldario.crycraft.event;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.item.NorthWindCoreItem;

import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.joml.Vector3f;

/**
 * A North Wind Core in the off hand pulls nearby non-player mobs toward the
 * bearer, or pushes them away when diverging, and shows a ring of dust motes
 * around the bearer on the client.
 */
@EventBusSubscriber(modid = "crycraft")
public final class NorthWindCoreField {
    private NorthWindCoreField() {}

    /**
     * Added on every side of the bearer's bounding box, so entities up to 8 blocks beyond it on
     * any axis are found.
     */
    public static final double REACH = 8.0;
    private static final double CONTRACT_SPEED = 0.15;
    /**
     * Grip is the share of the gap between current and target velocity closed each tick; 0.16
     * closes 16%.
     */
    private static final double CONTRACT_GRIP = 0.16;
    private static final double DIVERGE_SPEED = 0.3;
    private static final double DIVERGE_GRIP = 0.3;
    /**
     * Scales the vertical target, so a pull straight up at contract speed 0.15 aims for 0.06.
     */
    private static final double VERTICAL_SHARE = 0.4;
    /** Pulled mobs stop this close to the bearer. */
    private static final double ARRIVED_DISTANCE = 1.3;
    private static final int PULSE_INTERVAL_TICKS = 12;
    /** One soft particle ring per pulse; the inverted field answers with more. */
    private static final int CONTRACT_MOTES = 8;
    private static final int DIVERGE_MOTES = 10;
    /** Contract visibly on the outer rim, diverge on the point itself. */
    private static final double OUTER_RADIUS = 2.6;
    private static final double INNER_RADIUS = 0.7;
    private static final double CONTRACT_FLOW = 0.24;
    private static final double DIVERGE_FLOW = 0.36;
    private static final double SWIRL = 0.55;
    private static final Vector3f CONTRACT_COLOUR = new Vector3f(0.37254903f, 0.7882353f, 0.65882355f);
    private static final Vector3f DIVERGE_COLOUR = new Vector3f(0.78431374f, 0.9490196f, 0.8862745f);
    private static final float PARTICLE_SCALE = 0.9f;

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof Player bearer)) return;
        Level level = bearer.level();
        ItemStack core = bearer.getOffhandItem();
        if (!core.is(CryCraftMod.NORTH_WIND_CORE.get())) return;
        boolean inverted = NorthWindCoreItem.isDiverging(core);

        // The client only draws particles; entity motion is changed on the server alone.
        if (level.isClientSide) {
            showWind(bearer, inverted);
            return;
        }

        if (!(level instanceof ServerLevel serverLevel)) return;
        boolean contract = !inverted;
        double speed = contract ? CONTRACT_SPEED : DIVERGE_SPEED;
        double grip = contract ? CONTRACT_GRIP : DIVERGE_GRIP;
        AABB reach = bearer.getBoundingBox().inflate(REACH);

        List<LivingEntity> carried = serverLevel.getEntitiesOfClass(
                LivingEntity.class, reach, entity -> isCarried(bearer, entity));
        for (LivingEntity entity : carried) {
            Vec3 toBearer = bearer.position().subtract(entity.position());
            double distance = toBearer.length();
            // An entity at the bearer's exact position has no direction, so it is skipped rather
            // than dividing by near zero.
            if (distance < 1.0e-4) continue;
            // Only pulling stops at ARRIVED_DISTANCE; pushing applies at any distance.
            if (contract && distance < ARRIVED_DISTANCE) continue;
            Vec3 direction = toBearer.scale(1.0 / distance);
            if (!contract) direction = direction.scale(-1.0);

            // Blend velocity toward the carried target instead of overwriting it.
            Vec3 velocity = entity.getDeltaMovement();
            double targetX = direction.x * speed;
            double targetY = direction.y * speed * VERTICAL_SHARE;
            double targetZ = direction.z * speed;
            // Example: contracting, x velocity 0 and target 0.15 give 0 + 0.15 * 0.16 = 0.024, and
            // repeated ticks approach 0.15 without overshooting.
            entity.setDeltaMovement(
                    velocity.x + (targetX - velocity.x) * grip,
                    velocity.y + (targetY - velocity.y) * grip,
                    velocity.z + (targetZ - velocity.z) * grip);
            // Marks the velocity change so the server sends it to clients.
            entity.hasImpulse = true;
        }

    }

    /** Living entities other than the bearer, players and armor stands. */
    private static boolean isCarried(Player bearer, LivingEntity entity) {
        // Players and armor stands are never moved, and neither is the bearer.
        return entity != bearer
                && entity.isAlive()
                && !(entity instanceof Player)
                && !(entity instanceof ArmorStand);
    }

    private static void showWind(Player bearer, boolean inverted) {
        // Particles appear only on ticks that are multiples of 12.
        if (bearer.tickCount % PULSE_INTERVAL_TICKS != 0) return;
        RandomSource random = bearer.getRandom();
        Level level = bearer.level();
        double radius = inverted ? INNER_RADIUS : OUTER_RADIUS;
        double magnitude = inverted ? DIVERGE_FLOW : CONTRACT_FLOW;
        // Contracting, motes drift inward; diverging, they spin outward.
        double radial = inverted ? magnitude : -magnitude;
        // Swirl flips direction with the mode and is 55% of the radial flow.
        double swirl = (inverted ? -1.0 : 1.0) * magnitude * SWIRL;
        Vector3f colour = inverted ? DIVERGE_COLOUR : CONTRACT_COLOUR;
        int motes = inverted ? DIVERGE_MOTES : CONTRACT_MOTES;
        for (int mote = 0; mote < motes; mote++) {
            // Motes are spaced evenly round the circle, 45 degrees apart for 8 motes, each
            // jittered by up to 0.175 radians either way.
            double angle = 2.0 * Math.PI * mote / motes + (random.nextDouble() - 0.5) * 0.35;
            double cosine = Math.cos(angle);
            double sine = Math.sin(angle);
            // Distance from the bearer varies by up to 0.2 either side of the ring radius.
            double along = radius + (random.nextDouble() - 0.5) * 0.4;
            // Height varies by up to 0.35 either way when diverging or 0.75 when contracting,
            // about one block above the feet.
            double bob = (random.nextDouble() - 0.5) * (inverted ? 0.7 : 1.5);
            // Mote velocity is the radial flow along its direction plus swirl along the tangent
            // (minus sine, cosine), with a small random vertical drift.
            level.addParticle(new DustParticleOptions(colour, PARTICLE_SCALE),
                    bearer.getX() + cosine * along, bearer.getY() + 1.0 + bob,
                    bearer.getZ() + sine * along,
                    cosine * radial - sine * swirl,
                    (random.nextDouble() - 0.5) * 0.03,
                    sine * radial + cosine * swirl);
        }
    }
}
