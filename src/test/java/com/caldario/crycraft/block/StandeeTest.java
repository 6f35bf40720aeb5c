package com.caldario.crycraft.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldario.crycraft.CryCraftMod;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;

/** Hifumi Aegis standee (x 1995, far out at z 20000: its blessing and turret reach 123 blocks). */
class StandeeTest {

    @Test
    void placedStandeeIsRecordedBlessesNearbyPlayersAndStrikesEnemiesUntilBroken() {
        ServerLevel level = Kit.level();
        BlockPos pos = Kit.pos(1995, 20000);
        ServerPlayer player = Kit.player(pos);
        Kit.place(player, CryCraftMod.HIFUMI_AEGIS_ITEM, pos);
        assertEquals(Direction.SOUTH, level.getBlockState(pos).getValue(HifumiAegisBlock.FACING), "faces the placer");
        assertTrue(PlacedStandees.get(level).positions().contains(pos.asLong()));
        LivingEntity enemy = Kit.spawn(EntityType.ZOMBIE, pos.offset(6, 0, 0));
        try {
            Kit.tick(40);
            assertEquals(4, player.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier(), "blessed near the standee");
            assertTrue(enemy.getHealth() < enemy.getMaxHealth() || enemy.isDeadOrDying(), "the turret struck");
            assertTrue(Kit.drops(pos, 8).isEmpty(), "standee kills drop nothing");

            Kit.clear(pos, pos);
            assertFalse(PlacedStandees.get(level).positions().contains(pos.asLong()), "breaking forgets it");
            Kit.tick(20);
            assertFalse(player.hasEffect(MobEffects.MOVEMENT_SPEED), "no blessing without the standee");
        } finally {
            enemy.discard();
            Kit.clear(pos, pos);
            Kit.player(Kit.pos(1000, 0));
        }
    }
}
