/*
 * Handles crystal-ability input on the client. Each tick it tracks jump-key presses and surface
 * contact, so that a player wearing wind or onyx boots gets one mid-air second jump, applied
 * locally and reported to the server as ability 0. Sneaking while pressing use sends drift
 * (ability 2) or blink (ability 1) and cancels the normal use. The static fields carry last tick's
 * state, and they are written at the end of the tick so the next tick compares against them.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.event.CrystalEquipmentEffects;
import com.caldario.crycraft.item.DriftItem;
import com.caldario.crycraft.network.AbilityPacket;
import com.caldario.crycraft.network.CryCraftNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;

@EventBusSubscriber(modid = "crycraft", value = Dist.CLIENT)
public final class CrystalInputHandler {
    private CrystalInputHandler() {}

    private static boolean jumpWasDown = false;
    private static boolean wasAirborne = false;
    private static boolean useWasDown = false;
    /**
     * Horizontal speed from the last tick spent on a surface; the second jump rescales mid-air
     * motion back to it.
     */
    private static double takeoffSpeed = 0.0;
    private static boolean secondJumpSpent = false;

    private static final double SPRINT_JUMP_BOOST = 0.020000000000000004;
    private static final double DOUBLE_JUMP_POWER = 0.55D;

    private static double horizontalSpeed(LocalPlayer player) {
        return Math.sqrt(player.getDeltaMovement().x * player.getDeltaMovement().x
                + player.getDeltaMovement().z * player.getDeltaMovement().z);
    }

    /**
     * Restores takeoff horizontal speed in the current direction: taking off at 0.3 and now moving
     * at 0.15 gives a scale of 2. Sprinting then adds 0.02 along the horizontal facing. Finally
     * vertical speed is set to 0.55 and fall distance is reset.
     */
    private static void secondJump(LocalPlayer player) {
        Vec3 velocity = player.getDeltaMovement();
        double horizontal = Math.sqrt(velocity.x * velocity.x + velocity.z * velocity.z);
        // The thresholds avoid dividing by a near-zero speed and leave motion unscaled after a
        // standing takeoff.
        if (horizontal > 1.0E-4 && takeoffSpeed > 1.0E-4) {
            double scale = takeoffSpeed / horizontal;
            velocity = new Vec3(velocity.x * scale, velocity.y, velocity.z * scale);
        }
        if (player.isSprinting()) {
            Vec3 facing = player.getLookAngle();
            double facingHorizontal = Math.sqrt(facing.x * facing.x + facing.z * facing.z);
            // Looking straight up or down leaves no horizontal facing, so no sprint boost is
            // added.
            if (facingHorizontal > 1.0E-4) {
                velocity = velocity.add(facing.x / facingHorizontal * SPRINT_JUMP_BOOST, 0.0D,
                        facing.z / facingHorizontal * SPRINT_JUMP_BOOST);
            }
        }
        player.setDeltaMovement(velocity.x, DOUBLE_JUMP_POWER, velocity.z);
        player.fallDistance = 0.0F;
        player.level().playSound(player, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WOOL_BREAK, SoundSource.PLAYERS, 0.6F, 1.6F);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) {
            jumpWasDown = false;
            wasAirborne = false;
            useWasDown = false;
            return;
        }
        boolean down = mc.options.keyJump.isDown();
        // Water and climbables count as surface, so touching them also refreshes the second jump.
        boolean onSurface = player.onGround() || player.isInWater() || player.onClimbable();
        boolean pressed = down && !jumpWasDown;
        if (onSurface) {
            takeoffSpeed = horizontalSpeed(player);
            secondJumpSpent = false;
        }

        // A press counts only if the player is airborne on this tick and was airborne on the last
        // one. The press that leaves the ground, and a press on the first airborne tick, therefore
        // never trigger it.
        if (pressed && !onSurface && wasAirborne && !secondJumpSpent) {
            boolean eligible = player.getItemBySlot(EquipmentSlot.FEET).is(CryCraftMod.WIND_BOOTS.get())
                    || player.getItemBySlot(EquipmentSlot.FEET).is(CryCraftMod.ONYX_BOOTS.get());
            if (eligible) {
                secondJumpSpent = true;
                secondJump(player);
                // ability 0: second jump
                CryCraftNetwork.sendToServer(new AbilityPacket(0));
            }
        }
        jumpWasDown = down;
        wasAirborne = !onSurface;
        // Stored at the end of the tick, so onInteractionKey sees whether use was held on the
        // previous tick.
        useWasDown = mc.options.keyUse.isDown();
    }

    @SubscribeEvent
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        if (!event.isUseItem()) {
            return;
        }
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || !player.isShiftKeyDown()) {
            return;
        }
        // Drift needs a fresh press and takes precedence over blink; blink is not gated on
        // useWasDown.
        if (!useWasDown && DriftItem.isHeld(player)) {
            // ability 2: drift
            CryCraftNetwork.sendToServer(new AbilityPacket(2));
            event.setCanceled(true);
            return;
        }
        if (!CrystalEquipmentEffects.hasBlink(player)) {
            return;
        }
        // ability 1: blink
        CryCraftNetwork.sendToServer(new AbilityPacket(1));
        event.setCanceled(true);
    }
}
