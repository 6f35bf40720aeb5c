/*
 * Tests the thunder blood ward and the void pickaxe. After ThunderBlood.raise, hurting the player
 * strikes the attacker back, knockback is cancelled, and an arrow from a mob flies past without
 * hitting. Two warded players also do not trade strikes back and forth. For the void pickaxe, a
 * BreakEvent lends Silk Touch to the held pickaxe for about a tick. Drops spawned in that window
 * go into the black hole held in the offhand. The loan is taken back from the stack that received
 * it, even after a slot switch.
 */
package com.caldario.crycraft.event;

import static org.junit.jupiter.api.Assertions.*;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.entity.ImbuementStrikeEntity;
import com.caldario.crycraft.item.ThunderBlood;
import com.caldario.crycraft.item.VoidBlackHoleInventory;
import launcher.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.level.BlockEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Thunder blood's wards and retaliation, and the void pickaxe's lent silk touch and black-hole pickup. */
class ThunderAndVoidTest {
    @BeforeAll
    static void boot() {
        EventKit.level();
    }

    @AfterEach
    void reset() {
        EventKit.reset();
    }

    @Test
    void thunderBloodStrikesBackAtAttackersAndStopsArrowsAndKnockback() {
        ServerPlayer player = EventKit.playerAt(4600.5, 20.5);
        ThunderBlood.raise(player);
        Monster zombie = EventKit.tough(EventKit.spawn(EntityType.ZOMBIE, 4602.5, 20.5), 100);
        player.hurt(EventKit.level().damageSources().source(net.minecraft.world.damagesource.DamageTypes.MOB_ATTACK, zombie), 2);
        // The zombie has 100 max health, so 20 plus 10% comes to 30, leaving it on 70.
        assertEquals(100 - 30.0F, zombie.getHealth(), 0.01F, "20 + 10% of its max health");
        // Amplifier 2 is Slowness III, and the zombie is also set on fire for at least 99 ticks.
        assertEquals(2, zombie.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertTrue(zombie.getRemainingFireTicks() >= 99);
        // The retaliation also spawns an imbuement strike within 6 blocks of the zombie.
        assertFalse(EventKit.level().getEntitiesOfClass(ImbuementStrikeEntity.class, zombie.getBoundingBox().inflate(6)).isEmpty());
        // get(0) throws if no bolt was spawned near the zombie, so finding it is part of the
        // check. The bolt is discarded at the end.
        LightningBolt bolt = EventKit.level().getEntitiesOfClass(LightningBolt.class, zombie.getBoundingBox().inflate(2)).get(0);
        player.setDeltaMovement(Vec3.ZERO);
        // Motion is zeroed just before, so any knockback would show up in getDeltaMovement.
        player.knockback(1.0, 1.0, 0.0);
        assertEquals(Vec3.ZERO, player.getDeltaMovement());
        float health = player.getHealth();
        Arrow arrow = EntityType.ARROW.create(EventKit.level());
        arrow.setOwner(zombie);
        // The arrow starts at z 17.5 and moves about a block a tick without gravity toward the
        // player at z 20.5. After 6 ticks it should be past z 21.5 if it passed through.
        arrow.moveTo(4600.5, 65, 17.5);
        arrow.setNoGravity(true);
        arrow.setDeltaMovement(new Vec3(0, 0, 1));
        EventKit.level().addFreshEntity(arrow);
        EventKit.tick(6);
        assertEquals(health, player.getHealth(), "the arrow's impact is called off");
        assertTrue(arrow.getZ() > 21.5, "and it flies on");
        arrow.discard();
        bolt.discard();
        zombie.discard();
    }

    @Test
    void aThunderBloodedAttackerIsStruckOnceNotForever() {
        ServerPlayer player = EventKit.playerAt(4640.5, 20.5);
        ServerPlayer rival = new ServerPlayer(Launcher.server(), EventKit.level(), "Rival");
        rival.moveTo(4642.5, 64, 20.5);
        EventKit.level().addFreshEntity(rival);
        ThunderBlood.raise(player);
        ThunderBlood.raise(rival);
        // Both players are warded, and the rival hits the player for 1.
        player.hurt(EventKit.level().damageSources().playerAttack(rival), 1);
        assertTrue(rival.getHealth() < rival.getMaxHealth());
        // The player loses only the 1 point the rival dealt; the rival's strike-back does not
        // trigger one in return.
        assertEquals(player.getMaxHealth() - 1, player.getHealth(), 0.01F, "the strike-back is not answered");
        rival.discard();
    }

    @Test
    void voidPickaxeLendsSilkTouchForOneTickAndFeedsDropsToTheBlackHole() {
        ServerPlayer player = EventKit.playerAt(4680.5, 20.5);
        ItemStack pick = new ItemStack(CryCraftMod.VOID_PICKAXE.get());
        ItemStack hole = new ItemStack(CryCraftMod.VOID_BLACK_HOLE.get());
        EventKit.hold(InteractionHand.MAIN_HAND, pick);
        EventKit.hold(InteractionHand.OFF_HAND, hole);
        Holder<Enchantment> silk = EventKit.level().registryAccess().holderOrThrow(Enchantments.SILK_TOUCH);
        BlockPos pos = new BlockPos(4682, 64, 20);
        // The break event is posted directly with a stone state, which is enough to start the loan
        // on the held pickaxe.
        EventKit.post(new BlockEvent.BreakEvent(EventKit.level(), pos, Blocks.STONE.defaultBlockState(), player));
        assertEquals(1, EnchantmentHelper.getItemEnchantmentLevel(silk, pick));
        ItemEntity drop = new ItemEntity(EventKit.level(), 4682.5, 64.2, 20.5, new ItemStack(Items.DIAMOND, 3));
        // addFreshEntity returns false because all 3 diamonds went into the offhand black hole
        // instead of joining the level.
        assertFalse(EventKit.level().addFreshEntity(drop), "the whole drop went into the hole");
        assertEquals(3, new VoidBlackHoleInventory(hole, EventKit.level().registryAccess()).totalItems());
        // Two ticks carry past both the one-tick loan and the claim window.
        EventKit.tick(2);
        assertEquals(0, EnchantmentHelper.getItemEnchantmentLevel(silk, pick), "the loan is taken back");
        ItemEntity later = new ItemEntity(EventKit.level(), 4682.5, 64.2, 20.5, new ItemStack(Items.DIAMOND));
        assertTrue(EventKit.level().addFreshEntity(later), "drops after the claim window stay in the world");
        later.discard();

        Holder<Enchantment> fortune = EventKit.level().registryAccess().holderOrThrow(Enchantments.FORTUNE);
        pick.enchant(fortune, 1);
        // With Fortune already on the pickaxe, breaking lends no Silk Touch.
        EventKit.post(new BlockEvent.BreakEvent(EventKit.level(), pos, Blocks.STONE.defaultBlockState(), player));
        assertEquals(0, EnchantmentHelper.getItemEnchantmentLevel(silk, pick), "no loan over fortune");

        // A slot switch before the claim: the loan comes back from the pickaxe, not the new tool.
        ItemStack plain = new ItemStack(CryCraftMod.VOID_PICKAXE.get());
        ItemStack silky = new ItemStack(Items.DIAMOND_PICKAXE);
        silky.enchant(silk, 1);
        EventKit.hold(InteractionHand.MAIN_HAND, plain);
        EventKit.post(new BlockEvent.BreakEvent(EventKit.level(), pos, Blocks.STONE.defaultBlockState(), player));
        // The switch comes after the loan, so the lent level is on plain while silky is in the
        // main hand.
        EventKit.hold(InteractionHand.MAIN_HAND, silky);
        EventKit.tick(2);
        assertEquals(0, EnchantmentHelper.getItemEnchantmentLevel(silk, plain));
        // silky keeps its own Silk Touch; only the level lent to plain is removed.
        assertEquals(1, EnchantmentHelper.getItemEnchantmentLevel(silk, silky));
    }
}
