package com.caldario.crycraft.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldario.crycraft.CryCraftMod;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** The ceremony's strike sparks run their whole burst: a flash, then a thinner trail after the ceremony ends. */
class CeremonySparksTest {
    @Test
    void strikeSparksThinOutAfterTheCeremony() {
        BlockPos pos = Kit.pos(7300, 0);
        ServerPlayer player = Kit.player(pos);
        Kit.place(player, CryCraftMod.SUMMONING_BEACON_ITEM, pos);
        SummoningBeaconBlockEntity beacon = (SummoningBeaconBlockEntity) Kit.level().getBlockEntity(pos);
        beacon.beginCeremony(Kit.level().getRandom());
        Kit.tick(SummoningBeaconBlockEntity.CEREMONY_TICKS);
        player.getReceivedParticles().clear();
        Kit.tick(10);
        // Pulses 3..12 of the 18: the last flash pulse (110 sparks), then nine trail pulses of 14.
        assertEquals(110 + 9 * 14, player.getReceivedParticles().stream().filter(o -> o.getType() == ParticleTypes.ELECTRIC_SPARK).count());
        Kit.clear(pos, pos);
    }
}
