package com.caldario.crycraft.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Radiant Heart — an off-hand charm (CrystalEquipmentEffects gives its bearer Water Breathing and
 * Regeneration). A heart that carries a {@link CrystalGrade} shows it above the flavour lines.
 */
public class RadiantHeartItem extends DescribedItem {

    public RadiantHeartItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        // Only a graded heart gets the line; an ungraded one would otherwise read as common.
        if (ItemData.has(stack) && ItemData.get(stack).contains(CrystalGrade.TAG)) {
            CrystalGrade.appendLine(stack, tooltip);
        }
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
