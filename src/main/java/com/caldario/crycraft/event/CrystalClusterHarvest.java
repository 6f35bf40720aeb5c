package com.caldario.crycraft.event;

import com.caldario.crycraft.block.CrystalClusterBlock;
import com.caldario.crycraft.enchantment.CrystalCarvingEnchantment;
import com.caldario.crycraft.enchantment.ModEnchantments;
import com.caldario.crycraft.item.CrystalFamilies;
import com.caldario.crycraft.item.CrystalGrade;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Breaking a {@link CrystalClusterBlock} outside creative, with a tool that is correct for it and
 * has no Silk Touch, drops extra loot:
 * <ul>
 *   <li>with Crystal Carving, two of the family's powder per enchantment level;</li>
 *   <li>a crystal whose grade is {@linkplain CrystalGrade#roll rolled} against thresholds that
 *       depend on the Crystal Carving level.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "crycraft")
public final class CrystalClusterHarvest {

    private CrystalClusterHarvest() {
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Limits this to the server; fake or client players are ignored.
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        BlockState state = event.getState();
        if (!(state.getBlock() instanceof CrystalClusterBlock)) {
            return;
        }
        // Harvest rules are checked against the main-hand item, the same item the enchantment
        // levels are read from.
        if (player.isCreative() || !player.getMainHandItem().isCorrectToolForDrops(state)) {
            return;
        }

        // Silk Touch gets no extra powder or crystal
        Holder<Enchantment> silkTouch = player.level().registryAccess()
                .holderOrThrow(Enchantments.SILK_TOUCH);
        if (EnchantmentHelper.getItemEnchantmentLevel(silkTouch, player.getMainHandItem()) > 0) {
            return;
        }

        // Clusters without a family give no extra loot.
        CrystalFamilies.Family family = CrystalFamilies.of(state);
        if (family == null) {
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        BlockPos pos = event.getPos();
        int carving = ModEnchantments.levelOn(player.getMainHandItem(), ModEnchantments.CRYSTAL_CARVING);

        if (carving > 0) {
            // One stack at the block: Crystal Carving III gives 6 powder.
            Block.popResource(level, pos, new ItemStack(family.powder().get(), carving * 2));
        }

        // The carving level sets the grade thresholds; no grade means no crystal.
        CrystalGrade grade = CrystalGrade.roll(player.getRandom(),
                CrystalCarvingEnchantment.thresholdsFor(carving));
        if (grade == null) {
            return;
        }
        // Popped in addition to the block's normal drops.
        Block.popResource(level, pos, CrystalGrade.stackOf(family.crystal().get(), grade));
    }
}
