/*
 * Tests the ripple particle from both ends. The first test puts the player at x 5950 with a zombie
 * 6 blocks ahead, starts noise cancel, sets the zombie moving and ticks once. It then checks the
 * ripple options the player received in that tick. The second test checks the options' codec: a
 * full round trip, decoding with the colour omitted, and refusing a short destination.
 */
package com.caldario.crycraft.particle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.item.NoiseCancel;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import launcher.Launcher;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The ripple particle: sent by the noise cancel mark through sendParticles, and read by its codecs (x 5950). */
class RippleParticleTest {
    @Test
    void noiseCancelSendsAPurpleRippleToTheMovingMob() {
        Launcher.boot(false);
        ServerLevel level = Launcher.level();
        ServerPlayer player = Launcher.player();
        Vec3 home = player.position();
        player.moveTo(5950.5, 64, 0.5, 0.0F, 0.0F);
        Entity zombie = EntityType.ZOMBIE.create(level);
        zombie.moveTo(5950.5, 64, 6.5, 0.0F, 0.0F);
        level.addFreshEntity(zombie);
        try {
            NoiseCancel.start(player);
            // Gives the zombie a velocity along x so it counts as a moving mob for noise cancel.
            zombie.setDeltaMovement(0.2, 0, 0);
            // The count before the tick, so the sublist holds only particles sent during this one
            // tick.
            int before = player.getReceivedParticles().size();
            Launcher.tick();
            List<RippleParticleOptions> ripples = player.getReceivedParticles().subList(before, player.getReceivedParticles().size())
                    .stream().filter(RippleParticleOptions.class::isInstance).map(RippleParticleOptions.class::cast).toList();
            assertFalse(ripples.isEmpty(), "no ripple reached the client");
            RippleParticleOptions ripple = ripples.get(0);
            assertFalse(ripple.gold());
            assertSame(CryCraftMod.PURPLE_RIPPLE.get(), ripple.getType());
            // The zombie moves along x only, so its z, 6.5, must equal the ripple's destination z.
            assertEquals(zombie.getZ(), ripple.destination().z, 1e-9);
        } finally {
            zombie.discard();
            player.removeAllEffects();
            // Removes the effects and the CryNoiseUntil entry so noise cancel does not carry over
            // into later tests.
            player.getPersistentData().remove("CryNoiseUntil");
            player.moveTo(home.x, home.y, home.z);
        }
    }

    @Test
    void codecsKeepDestinationTicksAndColour() {
        Launcher.boot(false);
        // gold true selects the GOLD_RIPPLE type.
        RippleParticleOptions gold = new RippleParticleOptions(new Vec3(1.5, -2.0, 3.25), 12, true);
        assertSame(CryCraftMod.GOLD_RIPPLE.get(), gold.getType());
        // Encodes to JSON and parses back; equality shows destination, ticks and colour all
        // survive.
        var json = RippleParticleOptions.CODEC.codec().encodeStart(JsonOps.INSTANCE, gold).getOrThrow();
        assertEquals(gold, RippleParticleOptions.CODEC.codec().parse(JsonOps.INSTANCE, json).getOrThrow());
        RippleParticleOptions plain = RippleParticleOptions.CODEC.codec().parse(JsonOps.INSTANCE,
                JsonParser.parseString("{\"destination\": [0, 1, 2], \"arrival_in_ticks\": 8}")).getOrThrow();
        // A JSON with no gold field equals the two-argument constructor and gives the purple type.
        assertEquals(new RippleParticleOptions(new Vec3(0, 1, 2), 8), plain);
        assertSame(CryCraftMod.PURPLE_RIPPLE.get(), plain.getType(), "gold defaults to false");
        // A destination with only two numbers fails to parse, so the result is empty.
        assertFalse(RippleParticleOptions.CODEC.codec().parse(JsonOps.INSTANCE,
                JsonParser.parseString("{\"destination\": [0, 1], \"arrival_in_ticks\": 8}")).result().isPresent());
    }
}
