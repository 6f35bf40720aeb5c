package com.caldario.crycraft.enchantment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.item.CrystalDetectionLensItem;
import launcher.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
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
        ServerLevel level = Launcher.level();
        BlockPos pos = new BlockPos(2900, 64, 3);
        BlockState stone = Blocks.STONE.defaultBlockState();
        int before = level.entityList().size();
        for (int i = 0; i < times; i++) {
            NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, stone, player));
        }
        List<ItemStack> drops = new ArrayList<>();
        for (Entity entity : level.entityList().subList(before, level.entityList().size())) {
            if (entity instanceof ItemEntity item) {
                drops.add(item.getItem());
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
        assertTrue(breakStone(player, 300).isEmpty()); // unenchanted: nothing extra

        pick.enchant(ModEnchantments.holder(level.registryAccess(), ModEnchantments.RURI_HANDS), 3);
        assertEquals(3, ModEnchantments.levelOn(pick, ModEnchantments.RURI_HANDS));
        List<ItemStack> stones = breakStone(player, 3000); // 2 % at level III
        assertTrue(stones.size() >= 25 && stones.size() <= 100, "curious stones " + stones.size());
        assertTrue(stones.stream().allMatch(s -> s.getItem().getDescriptionId().contains("_stone")));
        player.discard();
    }

    @Test
    void crystalSeerWidensTheLens() {
        Launcher.boot(false);
        ItemStack lens = new ItemStack(CryCraftMod.CRYSTAL_DETECTION_LENS.get());
        lens.enchant(ModEnchantments.holder(Launcher.level().registryAccess(), ModEnchantments.CRYSTAL_SEER), 2);
        assertEquals(48, CrystalDetectionLensItem.radiusOf(lens));
        assertEquals(0, ModEnchantments.levelOn(lens, ModEnchantments.RURI_HANDS));
    }
}
