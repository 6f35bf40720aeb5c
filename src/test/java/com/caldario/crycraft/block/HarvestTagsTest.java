package com.caldario.crycraft.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.enchantment.ModEnchantments;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import org.junit.jupiter.api.Test;

/** The mod's shipped block tags, loaded at server start, make its pickaxe-mined blocks harvestable (x 8000..8100). */
class HarvestTagsTest {
    @Test
    void shippedPickaxeTagLetsAPickaxeHarvestClustersAndNotASword() {
        BlockPos pos = new BlockPos(8050, 64, 8050);
        ServerPlayer player = Kit.player(pos);
        ItemStack pick = new ItemStack(Items.DIAMOND_PICKAXE);
        pick.enchant(ModEnchantments.holder(Kit.level().registryAccess(), ModEnchantments.CRYSTAL_CARVING), 1);
        BlockState cluster = CryCraftMod.PRISM_CRYSTAL_CLUSTER.get().defaultBlockState();
        player.setItemInHand(InteractionHand.MAIN_HAND, pick);
        assertEquals(2, powderAfterBreak(player, pos, cluster), "Crystal Carving I: 2 powder");
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_SWORD));
        assertEquals(0, powderAfterBreak(player, pos, cluster), "a sword is not the tool for a cluster");
        for (Block block : BuiltInRegistries.BLOCK) {
            if (BuiltInRegistries.BLOCK.getKey(block).getNamespace().equals("crycraft")
                    && block.defaultBlockState().requiresCorrectToolForDrops()) {
                assertTrue(pick.isCorrectToolForDrops(block.defaultBlockState()), BuiltInRegistries.BLOCK.getKey(block).toString());
            }
        }
        player.getInventory().clearContent();
    }

    private static int powderAfterBreak(ServerPlayer player, BlockPos pos, BlockState state) {
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(Kit.level(), pos, state, player));
        int powder = 0;
        for (ItemEntity item : Kit.level().getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2))) {
            powder += item.getItem().is(CryCraftMod.PRISM_POWDER.get()) ? item.getItem().getCount() : 0;
            item.discard();
        }
        return powder;
    }
}
