package com.caldario.crycraft.event;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.enchantment.ModEnchantments;
import com.caldario.crycraft.enchantment.RuriHandsEnchantment;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Ruri-hands (露利之手): breaking plain stone with the enchanted main-hand tool may pop an
 * extra random curious stone — wonder, strange or exotic — and occasionally its prismatic form.
 */
@EventBusSubscriber(modid = "crycraft")
public final class RuriHandsHarvest {

    /** Prismatic upgrade chance: 1% per level, at most 3%. */
    private static final float PRISMATIC_CHANCE_PER_LEVEL = 0.01f;
    private static final float PRISMATIC_CHANCE_MAX = 0.03f;

    private RuriHandsHarvest() {
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Client-side and non-server players never roll.
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        BlockState state = event.getState();
        // Only stone, diorite and sandstone.
        if (!isPlainStone(state)) {
            return;
        }
        // Only the main-hand tool counts; the enchantment on an off-hand tool is ignored.
        int level = ModEnchantments.levelOn(player.getMainHandItem(), ModEnchantments.RURI_HANDS);
        if (level <= 0) {
            return;
        }
        // chanceAt is compared as a percent: nextFloat()*100 lies in [0, 100), so chanceAt 5
        // passes 5% of breaks and 100 or more always passes.
        RandomSource random = player.getRandom();
        // Roll the enchantment's percent chance for this level.
        if (random.nextFloat() * 100f >= RuriHandsEnchantment.chanceAt(level)) {
            return;
        }
        // Pop the mystery stone at the broken block.
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            // The drop is extra; the event is not cancelled, so the block's normal drop stays.
            BlockPos pos = event.getPos();
            Block.popResource(serverLevel, pos, mysteryDrop(random, level));
        }
    }

    /** Only stone, diorite and sandstone blocks count. */
    private static boolean isPlainStone(BlockState state) {
        Block block = state.getBlock();
        return block == Blocks.STONE
                || block == Blocks.DIORITE
                || block == Blocks.SANDSTONE;
    }

    /** A random mystery stone, possibly upgraded to its prismatic form. */
    private static ItemStack mysteryDrop(RandomSource random, int level) {
        Item stone = mysteryStone(random);
        // A second, independent roll, so a prismatic drop needs both chances to pass.
        if (random.nextFloat() < prismaticChance(level)) {
            stone = prismatic(stone);
        }
        return new ItemStack(stone);
    }

    private static Item mysteryStone(RandomSource random) {
        // nextInt(3) gives 0, 1 or 2, each stone one third of the time.
        return switch (random.nextInt(3)) {
            case 0 -> CryCraftMod.WONDER_STONE.get();
            case 1 -> CryCraftMod.STRANGE_STONE.get();
            default -> CryCraftMod.EXOTIC_STONE.get();
        };
    }

    private static Item prismatic(Item stone) {
        if (stone == CryCraftMod.WONDER_STONE.get()) {
            return CryCraftMod.PRISMATIC_WONDER_STONE.get();
        }
        if (stone == CryCraftMod.STRANGE_STONE.get()) {
            return CryCraftMod.PRISMATIC_STRANGE_STONE.get();
        }
        // Any stone other than wonder or strange maps to the prismatic exotic stone.
        return CryCraftMod.PRISMATIC_EXOTIC_STONE.get();
    }

    /** 1% per level, capped at 3%. */
    private static float prismaticChance(int level) {
        // Level 2 gives 0.02; level 5 gives min(0.03, 0.05) = 0.03.
        return Math.min(PRISMATIC_CHANCE_MAX, PRISMATIC_CHANCE_PER_LEVEL * Math.max(0, level));
    }
}
