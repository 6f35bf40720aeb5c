package com.caldario.crycraft.client;

import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * A short camera shake: each knock adds a decaying roll and pitch wobble to the camera angles and
 * to the first-person hand. The falloff is clocked by level game time.
 */
@EventBusSubscriber(modid = "crycraft", value = Dist.CLIENT)
public final class CameraShake {
    private static final float DURATION = 0.55F; // seconds
    private static final float ROLL_DEGREES = 2.5F;
    private static final float PITCH_DEGREES = 1.8F;
    private static final float RATE = 6.0F; // oscillations per second
    private static final float RATE_SPREAD = 1.0F; // random rate offset per knock, plus or minus
    private static final float PHASE_SPREAD = 0.45F; // radians, plus or minus
    private static final float SECOND_RATE = 0.73F; // overtone frequency relative to the main wave
    private static final float SECOND_WEIGHT = 0.35F;
    private static final float HAND_OVER = 1.3F;

    private static long startedAt; // level game time, 0 = idle
    private static float strength; // strongest knock still running; overlaps are not summed
    private static float rate = RATE;
    private static float phase;

    private CameraShake() {
    }

    /** Starts or restarts the shake with the given strength. */
    public static void knock(float newStrength) {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a level there is no game-time clock, so the knock is dropped.
        if (minecraft.level == null || newStrength <= 0.0F) return;

        long now = minecraft.level.getGameTime();
        if (isRunning(now)) {
            // A knock during a running shake keeps the stronger of the two.
            strength = Math.max(strength, newStrength);
        } else {
            strength = newStrength;
        }
        // Each knock gets a slightly different rate and phase.
        rate = RATE + ((minecraft.level.random.nextFloat() * 2.0F) - 1.0F) * RATE_SPREAD;
        phase = ((minecraft.level.random.nextFloat() * 2.0F) - 1.0F) * PHASE_SPREAD;
        // Every knock restarts the envelope from full, even when the earlier, stronger strength is
        // kept.
        startedAt = now;
    }

    /** 0 → 1 across the shake; 1 when idle. */
    private static float progress(long now, float partialTick) {
        if (startedAt == 0L) return 1.0F;
        // Game time went backwards: clear the shake.
        if (now < startedAt) {
            startedAt = 0L;
            strength = 0.0F;
            return 1.0F;
        }

        float elapsed = (now - startedAt) + partialTick;
        // DURATION * 20 converts seconds to ticks: 0.55 s is 11 ticks.
        return Mth.clamp(elapsed / (DURATION * 20.0F), 0.0F, 1.0F);
    }

    private static boolean isRunning(long now) {
        if (startedAt != 0L && now < startedAt) {
            startedAt = 0L;
            strength = 0.0F;
            return false;
        }
        // Whole ticks only. The shake stops once 11 ticks have elapsed, even while progress with a
        // partial tick is still below 1.
        return startedAt != 0L && now - startedAt < DURATION * 20.0F;
    }

    /** A main wave plus an overtone, faded out by a smoothstep envelope. */
    private static float amplitude(float progress, float seconds) {
        // Fade is 1 at the start and 0 at the end, with zero slope at both ends. Example: progress
        // 0.5 gives envelope 0.5 and fade 0.5.
        float envelope = progress * progress * (3.0F - 2.0F * progress); // smoothstep
        float fade = 1.0F - envelope;
        float angle = seconds * rate * (2.0F * (float) Math.PI) + phase;
        float roll = Mth.sin(angle);
        // The sum peaks at 1.35 before the fade. A 0.73 ratio keeps the overtone drifting against
        // the main wave rather than repeating each cycle.
        float naturalOvertone = Mth.sin(angle * SECOND_RATE + 1.2F);
        return (roll + (naturalOvertone * SECOND_WEIGHT)) * fade;
    }

    private static float rollAt(long now, float partialTick) {
        return amplitude(progress(now, partialTick), secondsAt(now, partialTick)) * ROLL_DEGREES * strength;
    }

    private static float pitchAt(long now, float partialTick) {
        // Same wave as the roll, a quarter cycle later.
        return amplitude(progress(now, partialTick), secondsAt(now, partialTick) + (0.25F / rate)) * PITCH_DEGREES * strength;
    }

    private static float secondsAt(long now, float partialTick) {
        return (now - startedAt) / 20.0F + partialTick / 20.0F;
    }

    private static boolean running() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.level != null && isRunning(minecraft.level.getGameTime());
    }

    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft minecraft = Minecraft.getInstance();
        // With no level the time passed is 0, which also clears a shake started in a previous
        // world.
        if (!isRunning(minecraft.level == null ? 0L : minecraft.level.getGameTime())) return;
        if (minecraft.level == null) return;

        float partialTick = (float) event.getPartialTick();
        long now = minecraft.level.getGameTime();
        event.setRoll(event.getRoll() + rollAt(now, partialTick));
        event.setPitch(event.getPitch() + pitchAt(now, partialTick));
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        if (!running()) return;
        Minecraft minecraft = Minecraft.getInstance();
        // running() has already returned false without a level, so level is set here.
        long now = minecraft.level.getGameTime();
        float partialTick = event.getPartialTick();

        // The hand counter-rotates at 1.3 times the camera wobble. Pitch is applied before roll,
        // and swapping them changes the combined rotation.
        event.getPoseStack().mulPose(Axis.XP.rotationDegrees(-pitchAt(now, partialTick) * HAND_OVER));
        event.getPoseStack().mulPose(Axis.ZP.rotationDegrees(-rollAt(now, partialTick) * HAND_OVER));
    }
}
