/*
 * Drives the mod's enchantments through a booted server: a player holding a tool fires block-break
 * events, and the item entities that appear afterwards are collected as drops. Each test boots the
 * launcher and places its own player at an x coordinate of its own. It then enchants the held
 * stack step by step, checks the drop counts against the stated chances with wide margins, and
 * finally discards the player. Enchantments are fetched by key through ModEnchantments.holder and
 * read back with levelOn.
 */
package com.caldario.crycraft.enchantment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.item.CrystalDetectionLensItem;
import launcher.Launcher;
import com.caldario.crycraft.item.CrystalGrade;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import org.junit.jupiter.api.Test;

/** The mod's data-driven enchantments, found by key on the tools that carry them. */
class EnchantmentTest {

    /** Breaks plain stone {@code times} times with the held tool; returns the items that popped out. */
    static List<ItemStack> breakStone(ServerPlayer player, int times) {
        // Plain stone is just breakBlock with the stone's default state.
        return breakBlock(player, Blocks.STONE.defaultBlockState(), times);
    }

    /**
     * Fires the break event `times` times at one fixed position and gathers the item entities
     * spawned meanwhile; the position uses the player's x, y 64 and z 3.
     */
    static List<ItemStack> breakBlock(ServerPlayer player, BlockState stone, int times) {
        ServerLevel level = Launcher.level();
        BlockPos pos = new BlockPos((int) player.getX(), 64, 3);
        // Only entities added after this size are taken as drops, which holds as long as new
        // entities are appended to the end of entityList.
        int before = level.entityList().size();
        for (int i = 0; i < times; i++) {
            // Only the event is posted: the level is never set to `stone` at pos, so the state
            // each handler sees is the one carried in the event, and it is the same every time.
            NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, stone, player));
        }
        List<ItemStack> drops = new ArrayList<>();
        for (Entity entity : level.entityList().subList(before, level.entityList().size())) {
            if (entity instanceof ItemEntity item) {
                drops.add(item.getItem());
                // Each collected item entity is discarded, so thousands of breaks don't leave item
                // entities piling up in the level.
                item.discard();
            }
        }
        return drops;
    }

    @Test
    void ruriHandsTurnsUpCuriousStonesFromPlainStone() {
        Launcher.boot(false);
        ServerLevel level = Launcher.level();
        ServerPlayer player = new ServerPlayer(Launcher.server(), level, "RuriTester");
        player.moveTo(2900.5, 64.0, 0.5);
        level.addFreshEntity(player);
        ItemStack pick = new ItemStack(Items.DIAMOND_PICKAXE);
        player.setItemInHand(InteractionHand.MAIN_HAND, pick);
        // Without the enchantment, 300 breaks must produce no extra items at all.
        assertTrue(breakStone(player, 300).isEmpty()); // unenchanted: nothing extra

        pick.enchant(ModEnchantments.holder(level.registryAccess(), ModEnchantments.RURI_HANDS), 3);
        assertEquals(3, ModEnchantments.levelOn(pick, ModEnchantments.RURI_HANDS));
        // At 2 % per break, 3000 breaks expect about 60 stones; the check allows anything from 25
        // to 100 to absorb chance.
        List<ItemStack> stones = breakStone(player, 3000); // 2 % at level III
        assertTrue(stones.size() >= 25 && stones.size() <= 100, "curious stones " + stones.size());
        // Every drop's description id must contain "_stone", a loose check that they are the
        // curious stones.
        assertTrue(stones.stream().allMatch(s -> s.getItem().getDescriptionId().contains("_stone")));
        // Diorite also yields at level III: at least one stone, fewer than one per break, and each
        // one among the six wonder, strange and exotic stones, plain or prismatic.
        List<ItemStack> dioriteStones = breakBlock(player, Blocks.DIORITE.defaultBlockState(), 300);
        Set<Item> mystery = Set.of(CryCraftMod.WONDER_STONE.get(), CryCraftMod.STRANGE_STONE.get(), CryCraftMod.EXOTIC_STONE.get(),
                CryCraftMod.PRISMATIC_WONDER_STONE.get(), CryCraftMod.PRISMATIC_STRANGE_STONE.get(), CryCraftMod.PRISMATIC_EXOTIC_STONE.get());
        assertFalse(dioriteStones.isEmpty());
        assertTrue(dioriteStones.size() < 300);
        assertTrue(dioriteStones.stream().allMatch(s -> mystery.contains(s.getItem())));
        // Magma must yield nothing in 100 breaks, because only stone, diorite and sandstone count.
        assertTrue(breakBlock(player, Blocks.MAGMA_BLOCK.defaultBlockState(), 100).isEmpty(), "only stone, diorite and sandstone");
        player.discard();
    }

    @Test
    void crystalSeerWidensTheLens() {
        Launcher.boot(false);
        ItemStack lens = new ItemStack(CryCraftMod.CRYSTAL_DETECTION_LENS.get());
        // Crystal Seer II must give the lens a radius of 48, while Ruri Hands, never applied to
        // this stack, reads as level 0.
        lens.enchant(ModEnchantments.holder(Launcher.level().registryAccess(), ModEnchantments.CRYSTAL_SEER), 2);
        assertEquals(48, CrystalDetectionLensItem.radiusOf(lens));
        assertEquals(0, ModEnchantments.levelOn(lens, ModEnchantments.RURI_HANDS));
    }

    @Test
    void crystalCarvingAddsPowderAndBetterGradesToClusterHarvests() {
        Launcher.boot(false);
        ServerLevel level = Launcher.level();
        BlockState cluster = CryCraftMod.GOLD_CRYSTAL_CLUSTER.get().defaultBlockState();
        ServerPlayer player = new ServerPlayer(Launcher.server(), level, "CarvingTester");
        player.moveTo(2910.5, 64.0, 0.5);
        level.addFreshEntity(player);
        ItemStack pick = new ItemStack(Items.DIAMOND_PICKAXE);
        player.setItemInHand(InteractionHand.MAIN_HAND, pick);
        // Without enchantments, 200 cluster breaks give no powder, and at 78 % about 156 crystals;
        // the window of 130 to 180 is exclusive.
        List<ItemStack> plain = breakBlock(player, cluster, 200);
        assertTrue(plain.stream().noneMatch(s -> s.is(CryCraftMod.GOLD_POWDER.get())));
        long plainCrystals = plain.stream().filter(s -> s.is(CryCraftMod.GOLD_CRYSTAL.get())).count();
        assertTrue(plainCrystals > 130 && plainCrystals < 180, "crystals " + plainCrystals); // 78 %

        pick.enchant(ModEnchantments.holder(level.registryAccess(), ModEnchantments.CRYSTAL_CARVING), 1);
        assertEquals(2, powderOf(breakBlock(player, cluster, 1)), "Crystal Carving I: 2 powder");

        // After enchanting again at level II, every break gives one stack of 4 powder: 200 stacks
        // and 800 powder over 200 breaks.
        pick.enchant(ModEnchantments.holder(level.registryAccess(), ModEnchantments.CRYSTAL_CARVING), 2);
        List<ItemStack> carved = breakBlock(player, cluster, 200);
        assertEquals(200, carved.stream().filter(s -> s.is(CryCraftMod.GOLD_POWDER.get()) && s.getCount() == 4).count());
        assertEquals(200 * 4, powderOf(carved), "2 x carving level each");
        long carvedCrystals = carved.stream().filter(s -> s.is(CryCraftMod.GOLD_CRYSTAL.get())).count();
        // At 90 % the expected count is 180, and the check only needs more than 160.
        assertTrue(carvedCrystals > 160, "crystals " + carvedCrystals); // 90 %
        // At least one harvested crystal must be graded above COMMON.
        assertTrue(carved.stream().filter(s -> s.is(CryCraftMod.GOLD_CRYSTAL.get()))
                .anyMatch(s -> CrystalGrade.of(s) != CrystalGrade.COMMON));

        // Silk Touch is added on top of Carving II, and 20 breaks then collect no item entities at
        // all.
        pick.enchant(level.registryAccess().holderOrThrow(Enchantments.SILK_TOUCH), 1);
        assertTrue(breakBlock(player, cluster, 20).isEmpty()); // silk touch keeps the block whole instead
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_SWORD));
        assertTrue(breakBlock(player, cluster, 1).isEmpty(), "a sword is not the tool for a cluster: no powder, nothing extra");
        player.discard();
    }

    /**
     * Sums the counts, not the stacks, so four powder in one stack counts as 4.
     */
    private static int powderOf(List<ItemStack> drops) {
        return drops.stream().filter(s -> s.is(CryCraftMod.GOLD_POWDER.get())).mapToInt(ItemStack::getCount).sum();
    }
}
