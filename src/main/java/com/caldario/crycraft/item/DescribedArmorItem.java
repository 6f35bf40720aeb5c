/*
 * Adds flavour lines to the vanilla armour tooltip; construction passes straight to ArmorItem, and
 * appendHoverText appends lines found under the item's description id plus ".desc".
 */
package com.caldario.crycraft.item;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Crystal armour with flavour lines. The set effects are applied by CrystalEquipmentEffects.
 */
public class DescribedArmorItem extends ArmorItem {

    public DescribedArmorItem(Holder<ArmorMaterial> material, ArmorItem.Type type, Properties properties) {
        super(material, type, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        // The parent's lines go first, so the flavour lines sit below anything ArmorItem adds.
        super.appendHoverText(stack, context, tooltip, flag);
        DescriptionTooltip.addLines(getDescriptionId() + ".desc", tooltip);
    }
}
