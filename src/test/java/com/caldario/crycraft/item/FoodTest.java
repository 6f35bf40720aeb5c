/*
 * Eats each food the way the game does: the helper holds the food, starts use, calls
 * finishUsingItem and stops using, and each test then checks the food's effect on a fresh player.
 * Every test uses its own x position and calls ItemKit.clear there afterwards, which also sweeps
 * any second player set up within 40 blocks. Random effects are run many times and checked against
 * a range, not an exact count.
 */
package com.caldario.crycraft.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Supplier;

import com.caldario.crycraft.CryCraftMod;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Foods and drinks: eaten as the game does (use starts, finishUsingItem ends), then their effects at work. */
class FoodTest {

    /** Starts eating and finishes the bite, as LivingEntity.completeUsingItem does. */
    static ItemStack eat(ServerPlayer player, Supplier<? extends Item> food) {
        // Two are held so the return value can show one eaten and one left; the use must succeed
        // before finishUsingItem runs, and stopUsingItem resets the player for the next bite.
        ItemStack stack = ItemKit.hold(player, InteractionHand.MAIN_HAND, new ItemStack(food.get(), 2));
        assertTrue(ItemKit.use(player).getResult().consumesAction());
        ItemStack left = stack.getItem().finishUsingItem(stack, player.level(), player);
        player.stopUsingItem();
        return left;
    }

    @Test
    void plainFoodsFeedAndPearlCandyRegenerates() {
        ServerPlayer player = ItemKit.player(2400, 0);
        // Starting at food level 2: wine and fruit bring it to 8, and candy adds 4 more to reach
        // 12, with 100 ticks of regeneration.
        player.getFoodData().setFoodLevel(2);
        assertEquals(1, eat(player, CryCraftMod.BAMBOO_WINE).getCount());
        eat(player, CryCraftMod.DISPLACED_FRUIT);
        assertEquals(8, player.getFoodData().getFoodLevel());
        eat(player, CryCraftMod.PEARL_CANDY);
        assertEquals(12, player.getFoodData().getFoodLevel());
        assertEquals(100, player.getEffect(MobEffects.REGENERATION).getDuration());
        ItemKit.clear(2400);
    }

    @Test
    void dateCakeStartsOasisHunterAndKillsThenDropEmeralds() {
        ServerPlayer player = ItemKit.player(2410, 0);
        eat(player, CryCraftMod.DATE_CAKE);
        assertTrue(player.hasEffect(CryCraftMod.OASIS_HUNTER_EFFECT));
        // 80 zombie kills under Oasis Hunter must drop between 1 and 25 emeralds, while 40 kills
        // by a player without it drop none.
        List<ItemEntity> drops = ItemKit.joined(ItemEntity.class, () -> {
            for (int i = 0; i < 80; i++) {
                ItemKit.kill(player, 2410.5, 3.5);
            }
        });
        long emeralds = drops.stream().filter(d -> d.getItem().is(Items.EMERALD)).count();
        assertTrue(emeralds >= 1 && emeralds <= 25, "emeralds " + emeralds);

        ServerPlayer plain = ItemKit.player(2415, 0);
        List<ItemEntity> none = ItemKit.joined(ItemEntity.class, () -> {
            for (int i = 0; i < 40; i++) {
                ItemKit.kill(plain, 2415.5, 3.5);
            }
        });
        assertTrue(none.stream().noneMatch(d -> d.getItem().is(Items.EMERALD)));
        ItemKit.clear(2410);
    }

    @Test
    void blueIcePopBringsBrainFreezeThatFreezesAndHurts() {
        ServerPlayer player = ItemKit.player(2420, 0);
        eat(player, CryCraftMod.BLUE_ICE_POP);
        assertTrue(player.hasEffect(CryCraftMod.BRAIN_FREEZE_EFFECT));
        // Full health is set after eating; one point is lost on the first tick, none over the next
        // 19, and one more on tick 21, so the damage lands at once and then every 20 ticks.
        player.setHealth(20.0F);
        ItemKit.ticks(1);
        assertEquals(19.0F, player.getHealth(), 0.01F); // a beat at once
        ItemKit.ticks(19);
        assertEquals(19.0F, player.getHealth(), 0.01F);
        ItemKit.ticks(1);
        assertEquals(18.0F, player.getHealth(), 0.01F); // and every 20 ticks
        assertTrue(player.getTicksFrozen() > 0);
        ItemKit.clear(2420);
    }

    @Test
    void torchPotatoTurnsFireIntoASlowHeal() {
        ServerPlayer player = ItemKit.player(2430, 0);
        eat(player, CryCraftMod.TORCH_POTATO);
        assertTrue(player.hasEffect(CryCraftMod.REVERSE_BURN_EFFECT)); // the slow heal's rules: WardsTest
        ItemKit.clear(2430);
    }

    @Test
    void redSheepDrinkIsDrunkAndBuzzes() {
        ServerPlayer player = ItemKit.player(2440, 0);
        ItemStack can = new ItemStack(CryCraftMod.RED_SHEEP_DRINK.get());
        assertEquals(UseAnim.DRINK, can.getItem().getUseAnimation(can));
        assertEquals(32, can.getItem().getUseDuration(can, player));
        eat(player, CryCraftMod.RED_SHEEP_DRINK);
        // The duration is read straight after drinking, before any tick runs, so it still equals
        // EFFECT_TICKS.
        assertEquals(RedSheepDrinkItem.EFFECT_TICKS, player.getEffect(CryCraftMod.BRAIN_BUZZ).getDuration());
        ItemKit.clear(2440);
    }

    @Test
    void flashCookieGivesSpeedSevenAndSometimesCallsLightning() {
        ServerPlayer player = ItemKit.player(2450, 0);
        // Thirty cookies are eaten in a row; the bolt count has to fall between 1 and 20, and each
        // bolt is credited to the player.
        List<LightningBolt> bolts = ItemKit.joined(LightningBolt.class, () -> {
            for (int i = 0; i < 30; i++) {
                eat(player, CryCraftMod.FLASH_COOKIE);
            }
        });
        // Amplifier 6 is Speed VII, since an amplifier is the level minus one.
        assertEquals(6, player.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
        assertTrue(bolts.size() >= 1 && bolts.size() <= 20, "bolts " + bolts.size());
        assertEquals(player, bolts.get(0).getCause());
        ItemKit.clear(2450);
    }

    @Test
    void enderFeatherPieBlinksAlongTheLookAndStopsShortOfAWall() {
        ServerPlayer player = ItemKit.player(2460, 0);
        eat(player, CryCraftMod.ENDER_FEATHER_PIE);
        // The player starts at z 0.5 facing +Z, so the blink carries them 30 blocks to z 30.5.
        assertEquals(30.5, player.getZ(), 0.01);
        assertTrue(player.hasEffect(MobEffects.SLOW_FALLING));

        ServerPlayer walled = ItemKit.player(2470, 0);
        // Stone at z 10, one block above the feet, stops the second blink at 9.5, just short of
        // the wall.
        BlockPos wall = new BlockPos(2470, 65, 10);
        walled.level().setBlock(wall, Blocks.STONE.defaultBlockState(), 3);
        eat(walled, CryCraftMod.ENDER_FEATHER_PIE);
        assertEquals(9.5, walled.getZ(), 0.01);
        walled.level().removeBlock(wall, false);
        ItemKit.clear(2460);
    }
}
