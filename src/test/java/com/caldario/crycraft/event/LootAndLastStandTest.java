/*
 * Exercises chest loot additions, the Ancient Cross Amulet's last stand and anvil crushing. roll
 * builds an empty loot table and posts LootTableLoadEvent under a vanilla table name so the mod's
 * listener can fill it. It then rolls the table many times, so drop rates can be checked against a
 * wide band. The amulet test kills the player through player.hurt, then posts LivingDeathEvent
 * directly to check the cases where no save happens. The anvil test steps the level one tick at a
 * time around the falling block's removal: nothing is crushed while it falls and powder appears
 * after.
 */
package com.caldario.crycraft.event;

import static org.junit.jupiter.api.Assertions.*;

import com.caldario.crycraft.CryCraftMod;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import launcher.Launcher;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.neoforged.neoforge.event.LootTableLoadEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Loot additions, the Ancient Cross Amulet's last stand and anvil crushing. */
class LootAndLastStandTest {
    @BeforeAll
    static void boot() {
        EventKit.level();
    }

    @AfterEach
    void reset() {
        EventKit.reset();
    }

    /** Loads the named (empty) table through LootTableLoadEvent and rolls it n times. */
    private static java.util.List<ItemStack> roll(String path, int n) {
        // The table starts empty, so every item rolled afterwards came from pools the listener
        // added.
        LootTable table = LootTable.lootTable().build();
        // withDefaultNamespace gives the vanilla name, for example chests/ancient_city, and the
        // desert pyramid case shows that other names get nothing.
        EventKit.post(new LootTableLoadEvent(ResourceLocation.withDefaultNamespace(path), table));
        java.util.List<ItemStack> all = new java.util.ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Each roll uses a CHEST context with ORIGIN at zero, and the results of all n rolls
            // are pooled into one list.
            all.addAll(table.getRandomItems(new LootParams.Builder(EventKit.level()).withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.ORIGIN, net.minecraft.world.phys.Vec3.ZERO).create(LootContextParamSets.CHEST)));
        }
        return all;
    }

    @Test
    void ancientCityChestsSometimesHoldTheOnyxTemplate() {
        for (String path : new String[] {"chests/ancient_city", "chests/ancient_city_ice_box"}) {
            // At about 12%, 1000 rolls give around 120 templates; the band of 70 to 170 leaves
            // room for random spread.
            var items = roll(path, 1000);
            // Every rolled item is a single template, so the list size is the number of templates.
            assertTrue(items.stream().allMatch(s -> s.is(CryCraftMod.ONYX_SMITHING_TEMPLATE.get()) && s.getCount() == 1));
            assertTrue(items.size() > 70 && items.size() < 170, "about 12%: " + items.size());
        }
        // A table the listener does not touch stays empty even after 50 rolls.
        assertTrue(roll("chests/desert_pyramid", 50).isEmpty());
    }

    @Test
    void caveChestsSometimesHoldBudsAndMysteryStones() {
        Set<Item> buds = Set.of(CryCraftMod.PEARL_CRYSTAL_BUD_ITEM.get(), CryCraftMod.RUBY_CRYSTAL_BUD_ITEM.get(),
                CryCraftMod.GOLD_CRYSTAL_BUD_ITEM.get(), CryCraftMod.SILVER_CRYSTAL_BUD_ITEM.get(), CryCraftMod.WIND_CRYSTAL_BUD_ITEM.get(),
                CryCraftMod.PRISM_CRYSTAL_BUD_ITEM.get(), CryCraftMod.EMBER_CRYSTAL_BUD_ITEM.get(), CryCraftMod.VOID_CRYSTAL_BUD_ITEM.get(),
                CryCraftMod.ONYX_CRYSTAL_BUD_ITEM.get());
        Set<Item> stones = Set.of(CryCraftMod.WONDER_STONE.get(), CryCraftMod.STRANGE_STONE.get(), CryCraftMod.EXOTIC_STONE.get());
        for (String path : new String[] {"chests/abandoned_mineshaft", "chests/simple_dungeon"}) {
            var items = roll(path, 1000);
            long budCount = items.stream().filter(s -> buds.contains(s.getItem())).count();
            long stoneCount = items.stream().filter(s -> stones.contains(s.getItem())).count();
            // Every rolled item is either a bud or a stone, so the two counts add up to the list
            // size.
            assertEquals(items.size(), budCount + stoneCount);
            // About 16% of 1000 is 160 buds. The stones, at about 8%, come to around 80 and get
            // their own band on the next line.
            assertTrue(budCount > 110 && budCount < 220, "about 16%: " + budCount);
            assertTrue(stoneCount > 40 && stoneCount < 130, "about 8%: " + stoneCount);
            // Bud stacks hold 1 to 3 items and stone stacks 1 to 2.
            assertTrue(items.stream().allMatch(s -> s.getCount() >= 1 && s.getCount() <= (buds.contains(s.getItem()) ? 3 : 2)));
            Set<Item> seen = new HashSet<>();
            items.forEach(s -> seen.add(s.getItem()));
            // Nine buds plus three stones make 12 distinct items, and 1000 rolls should show all
            // of them.
            assertEquals(12, seen.size(), "every bud and stone can come up");
        }
    }

    @Test
    void amuletCancelsDeathOnceThenRestsOnItsCooldown() {
        ServerPlayer player = EventKit.playerAt(4000.5, 0.5);
        Item amulet = CryCraftMod.ANCIENT_CROSS_AMULET.get();
        // Slot 40 of the player inventory is the offhand.
        player.getInventory().setItem(40, new ItemStack(amulet));
        player.addEffect(new net.minecraft.world.effect.MobEffectInstance(MobEffects.WITHER, 200));
        // 1000 magic damage is lethal. The amulet cancels the death, leaves the player on 1
        // health, clears wither and grants the effects checked below.
        player.hurt(EventKit.level().damageSources().magic(), 1000);
        assertEquals(1.0F, player.getHealth());
        assertFalse(player.hasEffect(MobEffects.WITHER));
        // Amplifier 2 is Absorption III, and the amplifiers of 1 for fire resistance and
        // resistance are level II.
        assertEquals(2, player.getEffect(MobEffects.ABSORPTION).getAmplifier());
        assertEquals(1200, player.getEffect(MobEffects.REGENERATION).getDuration());
        assertEquals(1, player.getEffect(MobEffects.FIRE_RESISTANCE).getAmplifier());
        assertEquals(1, player.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
        assertTrue(player.hasEffect(MobEffects.GLOWING));
        assertTrue(player.getCooldowns().isOnCooldown(amulet));
        EventKit.tick(1);
        // On its cooldown, or only in the armour slots, the amulet lets the death go ahead.
        assertFalse(EventKit.post(new LivingDeathEvent(player, EventKit.level().damageSources().magic())).isCanceled());
        // The cooldown is reset to zero and the amulet is moved from the offhand to slot 37, an
        // armour slot, so that this refusal comes from the slot alone.
        player.getCooldowns().addCooldown(amulet, 0);
        player.getInventory().setItem(40, ItemStack.EMPTY);
        player.getInventory().setItem(37, new ItemStack(amulet));
        assertFalse(EventKit.post(new LivingDeathEvent(player, EventKit.level().damageSources().magic())).isCanceled());
    }

    @Test
    void aLandingAnvilCrushesCrystalsIntoNineTimesThePowder() {
        var level = EventKit.level();
        BlockPos above = new BlockPos(4040, 70, 0);
        ItemEntity rubies = new ItemEntity(level, 4040.5, 64, 0.5, new ItemStack(CryCraftMod.RUBY.get(), 2));
        ItemEntity other = new ItemEntity(level, 4040.5, 64, 0.5, new ItemStack(CryCraftMod.RUBY_POWDER.get(), 1));
        level.addFreshEntity(rubies);
        level.addFreshEntity(other);
        // fall creates the anvil at the block position above, and setPos then moves it onto the
        // items at y 64.
        FallingBlockEntity anvil = FallingBlockEntity.fall(level, above, new AnvilBlock(BlockBehaviour.Properties.of()).defaultBlockState());
        anvil.setPos(4040.5, 64, 0.5);
        EventKit.tick(1);
        assertTrue(rubies.getItem().is(CryCraftMod.RUBY.get()), "nothing happens while the anvil falls");
        anvil.discard(); // it lands
        EventKit.tick(1);
        assertTrue(rubies.getItem().is(CryCraftMod.RUBY_POWDER.get()));
        // Two rubies times nine give 18 powder. The ruby powder already lying there is left at 1,
        // so powder is not crushed again.
        assertEquals(18, rubies.getItem().getCount());
        assertEquals(1, other.getItem().getCount());
        rubies.discard();
        other.discard();

        // Sixteen crystals give 144 powder, dropped in stacks that fit.
        ItemEntity many = new ItemEntity(level, 4050.5, 64, 0.5, new ItemStack(CryCraftMod.RUBY.get(), 16));
        level.addFreshEntity(many);
        // The second anvil reuses the first anvil's block state and falls ten blocks east, away
        // from the first spot.
        FallingBlockEntity second = FallingBlockEntity.fall(level, above.east(10), anvil.getBlockState());
        second.setPos(4050.5, 64, 0.5);
        EventKit.tick(1);
        second.discard();
        EventKit.tick(1);
        // Searching one block around the original entity collects every powder stack the crush
        // dropped.
        List<ItemEntity> powder = level.getEntitiesOfClass(ItemEntity.class, many.getBoundingBox().inflate(1));
        // 16 × 9 = 144, which is more than one stack holds. At a stack size of 64, for example, it
        // comes out as 64, 64 and 16.
        assertEquals(144, powder.stream().mapToInt(item -> item.getItem().getCount()).sum());
        assertTrue(powder.stream().allMatch(item -> item.getItem().getCount() <= item.getItem().getMaxStackSize()));
        powder.forEach(ItemEntity::discard);
    }
}
