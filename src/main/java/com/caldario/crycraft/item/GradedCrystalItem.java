package com.caldario.crycraft.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * A family crystal. The tooltip shows its {@link CrystalGrade} line, then the flavour lines;
 * an empowered crystal also gets the breathing lines from {@link DescribedItem}.
 */
public class GradedCrystalItem extends DescribedItem {

    public GradedCrystalItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        CrystalGrade.appendLine(stack, tooltip);
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
