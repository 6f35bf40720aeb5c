package com.caldario.crycraft.item;

import com.caldario.crycraft.block.CrystalBlockEntity;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

/**
 * The item of a family's crystal block. Its grade rides in the block-entity data, so placing it
 * gives a block of that grade; the tooltip shows the grade, then the flavour lines.
 */
public class GradedBlockItem extends BlockItem {

    public GradedBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // gradeOf reads the block-entity data first and falls back to the item's own grade.
        tooltip.add(CrystalBlockEntity.gradeOf(stack).label());
        DescriptionTooltip.addLines(getDescriptionId() + ".desc", tooltip);
    }
}
