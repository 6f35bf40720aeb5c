package com.caldario.crycraft.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

/**
 * A block item with flavour lines: {@code <description id>.desc.1}, {@code .2} and so on, as
 * {@link DescribedItem} gives plain items.
 */
public class DescribedBlockItem extends BlockItem {

    public DescribedBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        DescriptionTooltip.addLines(getDescriptionId() + ".desc", tooltip);
    }
}
