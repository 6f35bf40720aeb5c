/*
 * Checks each client sound against the two lightning sound ids, then looks up the block at the
 * sound's own coordinates in the loaded client level and, if it is a Silent Lightning Attractor,
 * clears the event's sound.
 */
package com.caldario.crycraft.event;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;

/**
 * Silences lightning on the client: a thunder or lightning-impact sound whose origin block is
 * a Silent Lightning Attractor is cancelled.
 */
@EventBusSubscriber(modid = "crycraft", value = Dist.CLIENT)
public final class SilentLightningSound {

    private SilentLightningSound() {
    }

    @SubscribeEvent
    public static void onPlaySound(PlaySoundEvent event) {
        SoundInstance instance = event.getOriginalSound();
        ResourceLocation id = instance.getLocation();
        // Any other sound returns here, before the level lookup.
        if (!id.equals(SoundEvents.LIGHTNING_BOLT_THUNDER.getLocation())
                && !id.equals(SoundEvents.LIGHTNING_BOLT_IMPACT.getLocation())) {
            return;
        }
        Level level = Minecraft.getInstance().level;
        // No level is loaded outside a world, so sounds then play unchanged.
        if (level == null) {
            return;
        }
        // Each coordinate is floored: a sound at (10.5, 64.9, -3.2) checks block (10, 64, -4).
        BlockPos origin = BlockPos.containing(instance.getX(), instance.getY(), instance.getZ());
        if (level.getBlockState(origin).is(CryCraftMod.SILENT_LIGHTNING_ATTRACTOR.get())) {
            // A null sound makes the event play nothing.
            event.setSound(null);
        }
    }
}
