/*
 * Runs a single scenario for the standee. It places the standee and checks its facing and its
 * record in PlacedStandees. Then it steps to a turret beat and checks the blessing on the player,
 * exact turret damage, loot-free kills and the explosion ward. Finally it breaks the standee and
 * confirms that the record, the ward and the blessing are all gone. A finally block discards the
 * zombies, clears the block and asks Kit for a player at x 1000, z 0, away from the standee's
 * reach.
 */
package com.caldario.crycraft.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.caldario.crycraft.CryCraftMod;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Explosion;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import org.junit.jupiter.api.Test;

/** Hifumi Aegis standee (x 1995, far out at z 20000: its blessing and turret reach 123 blocks). */
class StandeeTest {

    @Test
    void placedStandeeIsRecordedBlessesNearbyPlayersStrikesEnemiesWithoutLootAndStopsBlastsUntilBroken() {
        ServerLevel level = Kit.level();
        BlockPos pos = Kit.pos(1995, 20000);
        ServerPlayer player = Kit.player(pos);
        Kit.place(player, CryCraftMod.HIFUMI_AEGIS_ITEM, pos);
        assertEquals(Direction.SOUTH, level.getBlockState(pos).getValue(HifumiAegisBlock.FACING), "faces the placer");
        assertTrue(PlacedStandees.get(level).positions().contains(pos.asLong()));
        LivingEntity enemy = Kit.spawn(EntityType.ZOMBIE, pos.offset(6, 0, 0));
        // Raising the zombie to 100 health keeps it alive through one strike, so the damage can be
        // read exactly. The second zombie keeps default health and must die.
        enemy.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100);
        enemy.setHealth(100);
        LivingEntity doomed = Kit.spawn(EntityType.ZOMBIE, pos.offset(6, 0, 4));
        try {
            while (level.getGameTime() % 40 != 39) Kit.tick(1);
            Kit.tick(1); // one turret beat
            // Amplifier 4 means Speed V.
            assertEquals(4, player.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier(), "blessed near the standee");
            assertTrue(player.hasEffect(MobEffects.DAMAGE_BOOST), "blessed within 123 blocks of a standee");
            assertTrue(enemy.getHealth() < enemy.getMaxHealth() || enemy.isDeadOrDying(), "the turret struck");
            // One beat takes the 100-health zombie down to 69, which is 31 damage.
            assertEquals(100 - 31, enemy.getHealth(), 0.01F);
            assertFalse(doomed.isAlive());
            assertTrue(level.getEntitiesOfClass(ItemEntity.class, doomed.getBoundingBox().inflate(2)).isEmpty()
                    && level.getEntitiesOfClass(ExperienceOrb.class, doomed.getBoundingBox().inflate(2)).isEmpty(),
                    "the turret's kills drop nothing");
            assertTrue(Kit.drops(pos, 8).isEmpty(), "standee kills drop nothing");
            List<BlockPos> blocks = new ArrayList<>(List.of(pos.east(5)));
            List<Entity> entities = new ArrayList<>(List.of(enemy));
            // A blast 30 blocks east of the standee must have both its block list and its entity
            // list emptied by the ward.
            Explosion blast = new Explosion(level, null, pos.getX() + 30, 64, pos.getZ(), 4, false, Explosion.BlockInteraction.DESTROY);
            NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, blast, blocks, entities));
            assertTrue(blocks.isEmpty() && entities.isEmpty());

            Kit.clear(pos, pos);
            assertFalse(PlacedStandees.get(level).positions().contains(pos.asLong()), "breaking forgets it");
            blocks = new ArrayList<>(List.of(pos.east(5)));
            // The same blast after the standee is cleared must keep its one block.
            NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, blast, blocks, new ArrayList<>()));
            assertEquals(1, blocks.size(), "a removed standee wards nothing");
            // Twenty ticks without the standee must be enough for the Speed blessing to be gone.
            Kit.tick(20);
            assertFalse(player.hasEffect(MobEffects.MOVEMENT_SPEED), "no blessing without the standee");
        } finally {
            enemy.discard();
            doomed.discard();
            Kit.clear(pos, pos);
            Kit.player(Kit.pos(1000, 0));
        }
    }
}
