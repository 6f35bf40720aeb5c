/*
 * Tests armour sets, charms held in either hand, and the ability key against the live server tick.
 * wear() fills slots head to feet in order, with null clearing a slot; effect checks come after
 * ticking so the per-tick equipment handling has run. reset is followed by 10 ticks so the
 * handlers run over the emptied inventory before the next test starts.
 */
package com.caldario.crycraft.event;

import static org.junit.jupiter.api.Assertions.*;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.network.AbilityPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Armour and charm passives, fall and projectile protection, and the ability keys (AbilityPacket). */
class EquipmentTest {
    @BeforeAll
    static void boot() {
        EventKit.level();
    }

    @AfterEach
    void reset() {
        EventKit.reset();
        EventKit.tick(10);
    }

    /**
     * Pieces map by position to head, chest, legs and feet, so at most four may be passed; fewer
     * leaves the remaining slots as they were.
     */
    private static void wear(ServerPlayer player, net.minecraft.world.item.Item... pieces) {
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        for (int i = 0; i < pieces.length; i++) {
            player.setItemSlot(slots[i], pieces[i] == null ? ItemStack.EMPTY : new ItemStack(pieces[i]));
        }
    }

    @Test
    void fullOnyxAndARadiantHeartGrantTheirEffectsUntilTakenOff() {
        ServerPlayer player = EventKit.playerAt(4500.5, 0.5);
        wear(player, CryCraftMod.ONYX_HELMET.get(), CryCraftMod.ONYX_CHESTPLATE.get(), CryCraftMod.ONYX_LEGGINGS.get(), CryCraftMod.ONYX_BOOTS.get());
        EventKit.hold(InteractionHand.OFF_HAND, new ItemStack(CryCraftMod.RADIANT_HEART.get()));
        EventKit.hold(InteractionHand.MAIN_HAND, new ItemStack(CryCraftMod.PRISM_BOW.get()));
        // Ten ticks let the equipment handling run at least once before the checks.
        EventKit.tick(10);
        // The onyx set and the heart together give resistance, regeneration and speed at level II,
        // and night vision lasting past 300 ticks.
        assertEquals(1, player.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
        assertEquals(1, player.getEffect(MobEffects.REGENERATION).getAmplifier());
        assertEquals(1, player.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
        assertTrue(player.getEffect(MobEffects.NIGHT_VISION).getDuration() > 300);
        assertTrue(player.hasEffect(MobEffects.WATER_BREATHING));
        assertTrue(player.hasEffect(MobEffects.DAMAGE_BOOST));
        // Only wind boots stay on and both hands are emptied, so the earlier grants must be
        // withdrawn within 10 ticks.
        wear(player, null, null, null, CryCraftMod.WIND_BOOTS.get());
        EventKit.hold(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        EventKit.hold(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        EventKit.tick(10);
        assertFalse(player.hasEffect(MobEffects.DAMAGE_RESISTANCE), "stale grants are withdrawn");
        assertFalse(player.hasEffect(MobEffects.WATER_BREATHING));
        assertFalse(player.hasEffect(MobEffects.DAMAGE_BOOST));
        EventKit.tick(60);
        assertEquals(0, player.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier(), "wind boots: Speed I once Speed II runs out");
    }

    @Test
    void fullSilverAndAGoldCloverWardAndLightUpEnemies() {
        ServerPlayer player = EventKit.playerAt(4540.5, 0.5);
        wear(player, CryCraftMod.SILVER_HELMET.get(), CryCraftMod.SILVER_CHESTPLATE.get(), CryCraftMod.SILVER_LEGGINGS.get(), CryCraftMod.SILVER_BOOTS.get());
        EventKit.hold(InteractionHand.OFF_HAND, new ItemStack(CryCraftMod.GOLD_CLOVER.get()));
        // The zombie stands 10 blocks east and must be made to glow along with the player.
        Monster zombie = EventKit.spawn(EntityType.ZOMBIE, 4550.5, 0.5);
        EventKit.tick(10);
        assertTrue(player.hasEffect(MobEffects.FIRE_RESISTANCE) && player.hasEffect(MobEffects.DAMAGE_RESISTANCE));
        assertTrue(player.hasEffect(MobEffects.LUCK) && player.hasEffect(MobEffects.GLOWING));
        assertTrue(zombie.hasEffect(MobEffects.GLOWING));
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("crycraft", "silver_set");
        // Knockback resistance is added as an attribute modifier with id crycraft:silver_set and
        // amount 0.2.
        assertEquals(0.2, player.getAttribute(Attributes.KNOCKBACK_RESISTANCE).getModifier(id).amount(), 1e-9);
        Arrow arrow = EntityType.ARROW.create(EventKit.level());
        player.hurt(EventKit.level().damageSources().arrow(arrow, zombie), 10);
        // 10 arrow damage less 20% leaves 8 taken.
        assertEquals(player.getMaxHealth() - 8, player.getHealth(), 0.01F, "full silver: projectiles -20%");
        wear(player, null, null, null, null);
        EventKit.tick(10);
        // With all armour off, one pass of 10 ticks removes the modifier.
        assertNull(player.getAttribute(Attributes.KNOCKBACK_RESISTANCE).getModifier(id));
        zombie.discard();
    }

    @Test
    void onyxBootsCancelFallsWindBootsHalveThemAndOnyxLegsBluntProjectiles() {
        ServerPlayer player = EventKit.playerAt(4580.5, 0.5);
        wear(player, null, null, null, CryCraftMod.ONYX_BOOTS.get());
        assertTrue(EventKit.post(new LivingFallEvent(player, 10)).isCanceled());
        wear(player, null, null, CryCraftMod.VOID_LEGGINGS.get(), null);
        // Void leggings alone also cancel the fall.
        assertTrue(EventKit.post(new LivingFallEvent(player, 10)).isCanceled());
        wear(player, null, null, null, CryCraftMod.WIND_BOOTS.get());
        LivingFallEvent fall = EventKit.post(new LivingFallEvent(player, 10));
        assertFalse(fall.isCanceled());
        // Wind boots do not cancel but halve the distance: 10 down to 5.
        assertEquals(5.0F, fall.getDistance());
        Arrow arrow = EntityType.ARROW.create(EventKit.level());
        wear(player, null, null, CryCraftMod.ONYX_LEGGINGS.get(), null);
        player.hurt(EventKit.level().damageSources().arrow(arrow, arrow), 10);
        // Onyx leggings alone take 20% off the arrow: 10 down to 8.
        assertEquals(player.getMaxHealth() - 8, player.getHealth(), 0.01F);
        // Health and the hurt cooldown are reset so the second hit is measured on its own.
        player.setHealth(player.getMaxHealth());
        player.invulnerableTime = 0;
        wear(player, CryCraftMod.ONYX_HELMET.get(), CryCraftMod.ONYX_CHESTPLATE.get(), CryCraftMod.ONYX_LEGGINGS.get(), CryCraftMod.ONYX_BOOTS.get());
        player.hurt(EventKit.level().damageSources().arrow(arrow, arrow), 10);
        // Full onyx cuts the same 10-point arrow to 6.
        assertEquals(player.getMaxHealth() - 6, player.getHealth(), 0.01F, "full onyx: -40%");
    }

    @Test
    void theBlinkKeyTeleportsAlongTheLookUntilAWallAndRests() {
        ServerPlayer player = EventKit.playerAt(4620.5, 0.5);
        wear(player, null, null, CryCraftMod.VOID_LEGGINGS.get(), null);
        // Yaw 0 looks along +z.
        player.setYRot(0); // looking +z
        player.setXRot(0);
        PacketDistributor.sendToServer(new AbilityPacket(1));
        // The blink moves the player 8 blocks along +z, from z 0.5 to 8.5, with nothing in the
        // way.
        assertEquals(new Vec3(4620.5, 64, 8.5), player.position());
        // The cooldown is put on the leggings item.
        assertTrue(player.getCooldowns().isOnCooldown(CryCraftMod.VOID_LEGGINGS.get()));
        PacketDistributor.sendToServer(new AbilityPacket(1));
        // A second press during the cooldown leaves the player where it is.
        assertEquals(new Vec3(4620.5, 64, 8.5), player.position(), "resting");
        // Overwrites the cooldown with a zero-length one so the next press is not blocked by the
        // first.
        player.getCooldowns().addCooldown(CryCraftMod.VOID_LEGGINGS.get(), 0);
        // A three-block stone column at z 9, directly in front of the player at 8.5, blocks the
        // path.
        for (int y = 64; y <= 66; y++) EventKit.level().setBlockAndUpdate(new BlockPos(4620, y, 9), Blocks.STONE.defaultBlockState());
        PacketDistributor.sendToServer(new AbilityPacket(1));
        assertEquals(new Vec3(4620.5, 64, 8.5), player.position());
        // The player stays put and the blocked message is the last one shown.
        assertEquals("message.crycraft.blink.blocked", EventKit.lastShownKey());
        // Removes the wall so this spot starts clear on later runs.
        for (int y = 64; y <= 66; y++) EventKit.level().removeBlock(new BlockPos(4620, y, 9), false);
    }
}
