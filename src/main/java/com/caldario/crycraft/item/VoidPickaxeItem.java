package com.caldario.crycraft.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;

/**
 * Void Pickaxe. What it does with the blocks it breaks (borrowed Silk Touch, drops into an
 * off-hand black hole) lives in VoidPickaxeHarvest; the item is the pickaxe itself.
 */
public class VoidPickaxeItem extends PickaxeItem {
    /**
     * The damage and speed modifiers become the pickaxe's attribute lines, on top of the tier.
     */
    public VoidPickaxeItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, properties.attributes(
                DiggerItem.createAttributes(tier, attackDamageModifier, attackSpeedModifier)));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        DescriptionTooltip.addLines(getDescriptionId() + ".desc", tooltip);
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
