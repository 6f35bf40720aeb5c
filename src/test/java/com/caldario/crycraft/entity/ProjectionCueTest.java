package com.caldario.crycraft.entity;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldario.crycraft.CryCraftMod;
import launcher.Launcher;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import org.junit.jupiter.api.Test;

/** A projection's action opens with its cue (reverse-portal particles) on the tick it begins. */
class ProjectionCueTest {
    @Test
    void anActionPlaysItsCueOnItsFirstTick() {
        ServerPlayer owner = new ServerPlayer(Launcher.server(), EntityKit.level(), "CueOwner");
        EntityKit.add(owner, 7200.5, 64, 0.5);
        Monster zombie = EntityKit.spawn(EntityType.ZOMBIE, 7200.5, 6.5);
        CrystalProjectionEntity p = CryCraftMod.CRYSTAL_PROJECTION.get().create(EntityKit.level());
        p.foldOut(owner, 1, false);
        EntityKit.level().addFreshEntity(p);
        boolean begun = false;
        for (int i = 0; i < 5 && !begun; i++) {
            owner.getReceivedParticles().clear();
            p.tick();
            begun = p.action() != null;
        }
        assertTrue(begun, "no action began");
        assertTrue(owner.getReceivedParticles().stream().anyMatch(o -> o.getType() == ParticleTypes.REVERSE_PORTAL));
        EntityKit.discard(p, zombie, owner);
    }
}
