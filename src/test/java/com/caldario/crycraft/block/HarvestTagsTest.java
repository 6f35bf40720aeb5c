/*
 * Walks the whole block registry, keeps the blocks in the crycraft namespace whose default state
 * needs the correct tool for drops, and asserts that a diamond pickaxe is such a tool for each
 * one; a failure is labelled with the block's id.
 */
package com.caldario.crycraft.block;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.Test;

/** The mod's shipped block tags, loaded at server start, make its pickaxe-mined blocks harvestable. */
class HarvestTagsTest {
    @Test
    void shippedPickaxeTagLetsAPickaxeHarvestEveryBlockThatNeedsTheRightTool() {
        // Boots the server so the block tags are loaded before any check; the returned level
        // itself is not needed.
        Kit.level();
        ItemStack pick = new ItemStack(Items.DIAMOND_PICKAXE);
        for (Block block : BuiltInRegistries.BLOCK) {
            if (BuiltInRegistries.BLOCK.getKey(block).getNamespace().equals("crycraft")
                    && block.defaultBlockState().requiresCorrectToolForDrops()) {
                assertTrue(pick.isCorrectToolForDrops(block.defaultBlockState()), BuiltInRegistries.BLOCK.getKey(block).toString());
            }
        }
    }
}
